package com.elterel.finhelpers.base.client.common.widget.doublelistpopup;

import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * One group with its optional children. A null or empty child list makes the group selectable on
 * its own in AbsDoubleListLayout.
 */
public class GroupDictitem {
   private Dictitem groupDict;

   /**
   * @return the groupDict
   */
   public Dictitem getGroupDict() {
      return groupDict;
   }

   /**
    * @param groupDict the groupDict to set
    */
   public void setGroupDict(Dictitem groupDict) {
      this.groupDict = groupDict;
   }

   /**
   * @return the childDictList
   */
   public List<Dictitem> getChildDictList() {
      return childDictList;
   }

   /**
    * @param childDictList the childDictList to set
    */
   public void setChildDictList(List<Dictitem> childDictList) {
      this.childDictList = childDictList;
   }

   private List<Dictitem> childDictList;

}
