/*
 * Orders recommendation columns for display: advert slot 1121 first, then by sortId, with colid
 * breaking ties.
 */
package com.ixvovel.cdsz.b10.ywcb.contract;

import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;

import java.util.Comparator;

//对推荐列表进行排序
public  class RecommendComparator implements Comparator<ColumnModel> {

    @Override
    public int compare(ColumnModel lhs, ColumnModel rhs) {
        int compareResult = 1;

        // 顶部广告(1121)在最前, 其余按sortId, 再按colid排序; null排在最前
        if (lhs != null && rhs != null) {
            // Colid 1121 always compares as -1 whatever its own sortId, so colid 1121 with sortId
            // 5 still sorts ahead of colid 60 with sortId 1.
            compareResult = Integer.compare(1121 == lhs.colid ? -1 : lhs.sortId,
                    1121 == rhs.colid ? -1 : rhs.sortId);
            if (compareResult == 0) {
                compareResult = Integer.compare(lhs.colid, rhs.colid);
            }
        } else {
            compareResult = lhs == rhs ? 0 : lhs == null ? -1 : 1;
        }
        return compareResult;
    }

}
