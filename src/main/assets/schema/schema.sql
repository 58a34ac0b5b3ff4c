CREATE TABLE user (userid TEXT, username TEXT, token TEXT, servnum TEXT, mystar TEXT, headpic TEXT, nickname TEXT, userposition TEXT, mylevel TEXT, realname TEXT, orgcode TEXT, orgname TEXT);
CREATE TABLE user_right (userid TEXT, rightstype TEXT, rightsvalue TEXT);
CREATE TABLE user_role (userid TEXT, roletype TEXT, certstatus TEXT);
CREATE TABLE dictitem (dictcode TEXT, dictname TEXT, itemcode TEXT, itemname TEXT, ordernum TEXT);
