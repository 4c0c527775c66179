package com.ixvovel.cdsz.b10.ywcb.contract;

import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;

import java.util.Comparator;

//对推荐列表进行排序
public  class RecommendComparator implements Comparator<ColumnModel> {

    @Override
    public int compare(ColumnModel frontContacts, ColumnModel aftercContacts) {
        int compareResult = 1;

        if (frontContacts != null && aftercContacts != null) {
            if (1121 != frontContacts.colid
                    && frontContacts.sortId <= aftercContacts.sortId
                    && frontContacts.colid <= aftercContacts.colid) {
                compareResult = -1;
            }
        } else {
            compareResult = -1;
        }
        return compareResult;
    }

}
