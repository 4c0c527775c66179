/*
 * Holds a list of items and a set of selected positions for a tag layout, and leaves building each
 * item's view to subclasses through getView. Every data or selection change calls
 * notifyDataChanged, which passes the change to the single registered OnDataChangedListener, if
 * there is one. Selections are stored by position in a SparseBooleanArray guarded by syncObject.
 * The select mode decides whether setSelected replaces the current selection or adds to it.
 */
package com.ixvovel.cdsz.b10.ywcb.customview.tags;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {

    //数据集发生改变的监听
    interface OnDataChangedListener {
        void onChanged();
    }

    //单选
    public static final int MODE_SINGLE_SELECT = 0;
    //多选
    public static final int MODE_MULTISELECT = 1;

    /**
     * The adapter owns this list: setDataSets copies the items into it with addAll rather than
     * keeping the caller's list.
     */
    protected List<T> dataSet = new ArrayList<>();
    //选择模式
    protected int selectMode = MODE_SINGLE_SELECT;
    private OnDataChangedListener mOnDataChangedListener;

    protected Context context;
    protected LayoutInflater inflater;
    //存放选中的位置
    private SparseBooleanArray selectedArray;
    protected Object syncObject=new Object();

    public TagAdapter(Context context) {
        this.context = context;
        inflater=LayoutInflater.from(this.context);
        selectedArray = new SparseBooleanArray();
    }


    public TagAdapter(Context context,List<T> mTagDatas) {
        this(context);
        setDataSets(mTagDatas);
    }

    public TagAdapter(Context context,T[] datas) {
        this(context);
        setDataSets(datas);
    }


    /**
     * 设置数据集
     *
     * @param datas 数据集
     */
    public void setDataSets(List<T> datas) {
        // Selected positions are left untouched here, so a selection persists by position across
        // data changes.
        if (datas==null){
            dataSet.clear();
        }else {
            // A non-null list replaces the existing data.
            this.dataSet.clear();
            this.dataSet.addAll(datas);
        }
        notifyDataChanged();
    }

    /**
     * 设置数据集
     *
     * @param datas 数据集
     */
    public void setDataSets(T[] datas) {
        setDataSets(Arrays.asList(datas));
    }


    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mOnDataChangedListener = listener;
    }

    public int getCount(){
        return dataSet.size();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return dataSet.get(position);
    }

    public abstract View getView(FlowLayout parent, int position,boolean isSelect, T item);

    /**
     * Each position goes through setSelected, so in single mode only the last one stays selected:
     * setSelected(1, 3) leaves only 3.
     */
    public void setSelected(int ...poses){
        for (int pos:poses){
            setSelected(pos);
        }
    }

    public  int getSelectMode(){
        return selectMode;
    }

    /**
     * Any value other than MODE_SINGLE_SELECT acts as multi-select in setSelected.
     */
    public  TagAdapter<T> setSelectMode(int mode){
        this.selectMode=mode;
        return this;
    }

    /**
     * Removing a position that was never selected changes nothing, but the listener is still
     * notified.
     */
    public void setUnSelected(int position) {
        synchronized (syncObject) {
            selectedArray.delete(position);
        }
        notifyDataChanged();
    }

    public void singleSelected(int position){
        synchronized (syncObject) {
            selectedArray.clear();
            selectedArray.append(position, true);
        }
        notifyDataChanged();
    }



    /**
     * The lock is reentrant, so calling singleSelected while holding syncObject is allowed. In
     * single mode the listener fires twice, once inside singleSelected and once below.
     */
    public void setSelected(int position) {
        synchronized (syncObject) {
            if (getSelectMode()==MODE_SINGLE_SELECT){
                singleSelected(position);
            }else{
                selectedArray.append(position, true);
            }
        }
        notifyDataChanged();
    }


    /**
     * A position that was never selected reads as false.
     */
    public boolean isSelected(int position) {
        synchronized (syncObject) {
            return selectedArray.get(position,false);
        }
    }
}
