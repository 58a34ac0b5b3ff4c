/*
 * Stores and looks up dictionary entries (a group code, group name, item code, item name and order
 * number) in the local "dictitem" table, using the database that BaseSQLite supplies. Writes go
 * through insert, one row per call. Every read builds a parameterized select and hands it to
 * queryList, which turns each cursor row into a Dictitem. getItemname narrows a lookup by group
 * and item code down to a single display name. A lazily created shared instance is offered through
 * getDictitem, though the constructor is public as well.
 */
package com.elterel.finhelpers.db.datautil;

import android.database.Cursor;

import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.db.BaseSQLite;

import java.util.ArrayList;
import java.util.List;

public class DictitemDataUtil extends BaseSQLite {

    private static DictitemDataUtil dictitem;

    public static DictitemDataUtil getDictitem() {
        if (dictitem == null) {
            dictitem = new DictitemDataUtil();
        }
        return dictitem;
    }

    public DictitemDataUtil() {
    }

    public void insert(Dictitem info) {
        String sql = "insert into dictitem(dictcode, dictname,itemcode,itemname,ordernum) values(?,?,?,?,?)";
        Object[] bindArgs = {info.getDictcode(), info.getDictname(),
                info.getItemcode(), info.getItemname(), info.getOrdernum()};
        getDatabase().execSQL(sql, bindArgs);
    }

    /**
     * Copies every result row into a new Dictitem by looking up each column by name, and closes
     * the cursor after the loop. An empty result gives an empty list, never null. ordernum is read
     * as a string, whatever its stored type.
     */
    private List<Dictitem> queryList(String select, String[] selectionArgs) {
        List<Dictitem> infoList = new ArrayList<Dictitem>();
        Cursor cursor = getDatabase().rawQuery(select, selectionArgs);
        while (cursor.moveToNext()) {
            Dictitem info = new Dictitem();
            info.setDictcode(cursor.getString(cursor.getColumnIndex("dictcode")));
            info.setDictname(cursor.getString(cursor.getColumnIndex("dictname")));
            info.setItemcode(cursor.getString(cursor.getColumnIndex("itemcode")));
            info.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
            info.setOrdernum(cursor.getString(cursor.getColumnIndex("ordernum")));
            infoList.add(info);
        }
        cursor.close();
        return infoList;
    }

    /**
     * Runs one insert per item in list order. insert does no existence check, so saving the same
     * item twice adds a second row unless the table itself forbids it.
     */
    public void saveDictitems(List<Dictitem> dictitems) {
        for (Dictitem item : dictitems) {
            insert(item);
        }
    }

    /**
     * Deletes every row whose dictcode is not -1. Under SQL comparison rules, rows with a NULL
     * dictcode are kept as well.
     */
    public void deleteDictiems() {
        String sql = "delete from  dictitem where dictcode != -1";
        getDatabase().execSQL(sql);
    }

    public List<Dictitem> getDictiemsByDictcode(String dictcode) {
        String sql = "select * from  dictitem where dictcode = ?";
        // String.valueOf turns a null dictcode into the text "null", so a null argument matches
        // only rows that literally hold that text.
        return queryList(sql, new String[]{String.valueOf(dictcode)});
    }
    /**
     * Returns the item name of the first matching row, or "" when nothing matches. For example,
     * ShareDialog asks for ("SHARE_LINK_C_CARD", "1") to get a base link; if that entry is
     * missing, the link starts with the query string alone.
     */
    public String getItemname(String dictcode, String itemcode) {
    	List<Dictitem> dictitems = getDictiemItemname(dictcode, itemcode);
    	return dictitems.isEmpty() ? "" : dictitems.get(0).getItemname();
    }
   private List<Dictitem> getDictiemItemname(String dictcode, String itemcode) {
    	String sql = "select * from  dictitem where dictcode = ?"
                + " and itemcode = ?";
        return queryList(sql, new String[]{String.valueOf(dictcode), String.valueOf(itemcode)});
    }
    /**
     * Reverse lookup: returns the rows in a group whose item name equals the given name, so the
     * caller can read their item codes.
     */
    public List<Dictitem> getDictiemItemcode(String dictcode, String itemname) {
        String sql = "select * from  dictitem where dictcode = ?"
                + " and itemname = ?";
        return queryList(sql, new String[]{String.valueOf(dictcode), String.valueOf(itemname)});
    }
}
