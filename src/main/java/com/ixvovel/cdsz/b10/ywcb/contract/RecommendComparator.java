package com.ixvovel.cdsz.b10.ywcb.contract;

import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;

import java.util.Comparator;

//对推荐列表进行排序
public  class RecommendComparator implements Comparator<ColumnModel> {

    @Override
    public int compare(ColumnModel frontContacts, ColumnModel aftercContacts) {
        int compareResult = 1;

        // 顶部广告(1121)在最前, 其余按sortId, 再按colid排序; null排在最前
        if (frontContacts != null && aftercContacts != null) {
            compareResult = Integer.compare(1121 == frontContacts.colid ? -1 : frontContacts.sortId,
                    1121 == aftercContacts.colid ? -1 : aftercContacts.sortId);
            if (compareResult == 0) {
                compareResult = Integer.compare(frontContacts.colid, aftercContacts.colid);
            }
        } else {
            compareResult = frontContacts == aftercContacts ? 0 : frontContacts == null ? -1 : 1;
        }
        return compareResult;
    }

}
