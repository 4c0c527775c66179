/*
 * Binds the advert grid in the middle of the recommended page. When the column carries adverts,
 * the grid gets a fresh CatagoryGridAdapter over them, and tapping a cell hands the matching
 * advert to RecommendFragment.clickAdvertIntent. A null column, or a null or empty advert list,
 * leaves the grid as it was.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.view.View;
import android.widget.AdapterView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.CatagoryGridAdapter;
import com.ixvovel.cdsz.b10.ywcb.base.Logdog;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.customview.CustomGridView;
import com.ixvovel.cdsz.b10.ywcb.fragment.RecommendFragment;
import com.rygz.injectlibrary.annotation.InjectView;

/**
 * Description:首页中间广告位
 *
 */
public class RecommendCenterAdvertHolder extends InjectHolder<ColumnModel> {

    @InjectView(R.id.gridView)
    CustomGridView gridView;

    @Override
    public int bindLayoutId() {
        return R.layout.list_item_recommend_center_advert;
    }

    @Override
    public void onBindingData(int position, boolean isSelected, final ColumnModel data) {
        if(data != null && data.ads != null && !data.ads.isEmpty()){
            // The adapter is rebuilt on every bind, so a reused holder shows only the current
            // column's adverts.
            gridView.setAdapter(new CatagoryGridAdapter(getContext(), data.ads));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // An error while looking up or opening the advert is logged, and the tap is
                    // dropped.
                    try {
                        AD ad = data.ads.get(position);
                        RecommendFragment.clickAdvertIntent(getContext(), ad);
                    }catch (Exception e){
                        Logdog.e("RecommendCenterAdvertHolder", e);
                    }
                }
            });
        }
    }
}
