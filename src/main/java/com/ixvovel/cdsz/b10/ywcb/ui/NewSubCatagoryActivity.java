/*
 * Shows a book list for one category, filtered by a row of sub-category tags and a row of type
 * tabs that sit in a header above a pull-to-refresh list. onCreate builds the header and its
 * listeners, then initDataSet reads the category passed in the intent, fills both tag rows, picks
 * the first type and asks the StorePresenter for page 0. The presenter reports back through
 * prepareUI, updateUI and finishUI. The fields categoryCode, type and page hold the current query:
 * each tag click, refresh or load-more changes them and then calls freshenDataSets again.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.base.SuperActivity;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookChildCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.bean.SubCategoryTab;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.Presenter;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.customview.tags.FlowLayout;
import com.ixvovel.cdsz.b10.ywcb.customview.tags.TagAdapter;
import com.ixvovel.cdsz.b10.ywcb.customview.tags.TagFlowLayout;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewSubCatagoryActivity extends SuperActivity implements IView {

    /**
     * The two tag rows are not injected; onCreate finds them in the inflated header view, because
     * they live there and not in the activity layout.
     */
    TagFlowLayout<BookChildCategory> subCategoryTagView;
    TagFlowLayout<SubCategoryTab> typeTabView;
    @InjectView(R.id.listView)
    XListView listView;
    @InjectView(R.id.textView)
    TextView textView;

    /**
     * This is the backing list given to BookListAdapter. It is cleared and refilled in place, so
     * the adapter always sees the same list object.
     */
    List<Book> books = new ArrayList<Book>();

    BookListAdapter adapter;

    List<BookChildCategory> subCategoryTags;
    List<SubCategoryTab> typeTabs;
    SubCategoryTagAdapter subCategoryTagAdapter;
    TypeTabAdapter typeTabAdapter;

    StorePresenter presenter;

    /**
     * categoryCode starts as the main category's code and becomes the code of whichever
     * sub-category tag is clicked.
     */
    private String categoryCode;
    private String type;
    /**
     * page is 0 for a fresh list and grows by one on each load-more; updateUI uses it to choose
     * between replacing the list and appending to it.
     */
    private int page;

    /**
     ***************************  life cycle   *****************************
     **/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subCategoryTagAdapter = null;
        subCategoryTagView = null;

        typeTabAdapter = null;
        typeTabView = null;

        presenter = null;
        adapter = null;
        categoryCode = null;
        type = null;
        // subCategoryTags may be the same list object taken from the intent's category map, in
        // which case this also empties that map entry.
        if (subCategoryTags != null) {
            subCategoryTags.clear();
        }
        if (typeTabs != null) {
            typeTabs.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sub_category);

        // init view
        View headerView = getLayoutInflater().inflate(R.layout.include_sub_category_header, null, false);
        subCategoryTagView = (TagFlowLayout<BookChildCategory>) headerView.findViewById(R.id.subTagView);
        typeTabView = (TagFlowLayout<SubCategoryTab>) headerView.findViewById(R.id.tabView);

        subCategoryTagView.setOnTagClickListener(new SubCategoryTabItemClick());
        typeTabView.setOnTagClickListener(new TypeTabItemClick());

        // Because the header holds both tag rows, it scrolls with the books and shifts every list
        // position by the header count, which BookItemClick subtracts.
        listView.addHeaderView(headerView);
        listView.setEmptyView(textView);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new ListViewPull());
        listView.setOnItemClickListener(new BookItemClick());

        // This runs last because it fills the tag views and starts the first request, and both
        // rely on the views and listeners set up above.
        initDataSet();
    }

    /**
     ***************************   init data  ******************************
     **/

    private void initDataSet() {

        presenter = new StorePresenter(this);
        // get data from last page
        Intent intent = getIntent();
        // If the extra is missing, or holds no category, only the presenter is created: no tags
        // are shown and no books are requested.
        BookMainCatagory mainCategory = (BookMainCatagory) intent.getSerializableExtra("BookMainCatagory");
        if (mainCategory != null) {
            BookCategory catagory = mainCategory.getmCatagory();
            if (catagory != null) {

                // set title bar
                String title = catagory.mCatagoryName;
                // An empty or null category name falls back to a fixed default title.
                toolbarView.setTitle(TextUtils.isEmpty(title) ? "书籍分类" : title);

                // get first catagory
                categoryCode = catagory.mCatagoryCode;

                // get sub category tags cache
                HashMap<String, ArrayList<BookChildCategory>> map = mainCategory.getMap();
                subCategoryTags = map.get(categoryCode);
                // When the map holds no children for this code, a single tag for the whole
                // category is built using the main category's own code, so clicking it queries the
                // parent category. Otherwise the first cached child is relabelled and keeps its
                // own code.
                if (subCategoryTags == null || subCategoryTags.isEmpty()) {
                    subCategoryTags = new ArrayList<BookChildCategory>();
                    BookChildCategory category = new BookChildCategory();
                    category.mChildCatagoryName = "全部";
                    // "全部" stands for the whole category
                    category.mChildCatagoryCode = categoryCode;
                    subCategoryTags.add(category);
                } else {
                    subCategoryTags.get(0).mChildCatagoryName = "全部";
                }

                // get type condition tab cache
                typeTabs = presenter.getSubCategoryTabs();

                //freshen view
                freshenSubTagAdapter();
                freshenTabAdapter();
                // typeTabs must hold at least one tab here. Tab 0 is the one freshenTabAdapter
                // marks as selected, so its type becomes the initial query type.
                type = typeTabs.get(0).type;
                // page still has its default of 0, so the first request replaces the list.
                freshenDataSets();
            }
        }

    }

    /**
     ***************************  http data  *****************************
     **/

    private void freshenDataSets() {
        if (presenter != null) {
            // A null presenter, which onDestroy sets, turns every later refresh or click into a
            // no-op.
            presenter.getSubCategoryBooks(categoryCode, type, page);
        }
    }

    /**
     ***************************   view interface   *****************************
     **/

    @Override
    public void prepareUI(String command) {
        // show dialog only if there is no dialog showing
        if (LoadingDialog.dialog == null || !LoadingDialog.dialog.isShowing()) {
            // LoadingDialog.dialog is shared static state, so a dialog that is already showing is
            // reused instead of being stacked.
            LoadingDialog.isLoading(context);
        }
    }

    @Override
    public void finishUI(String command) {

        // Both pull indicators are reset for every command. The loading dialog is dismissed only
        // for UpdateBooks.
        listView.stopRefresh();
        listView.stopLoadMore();

        if ("UpdateBooks".equals(command)) {
            LoadingDialog.finishLoading();
        }
    }

    @Override
    public void updateUI(int status, String command, Object object) {

        // update book list
        if ("UpdateBooks".equals(command)) {
            // A non-OK status or a null result leaves the current list and page untouched.
            if (Presenter.isOK(status)) {
                if (object != null) {
                    @SuppressWarnings("unchecked")
                    List<Book> entitys = (List<Book>) object;
                    // Page 0 (refresh or a newly clicked tag) replaces the list, and later
                    // pages append.
                    if (page <= 0) {
                        books.clear();
                    }
                    books.addAll(entitys);
                    freshenAdapter();
                }
            }
        }
    }

    /**
     ***************************   widgets freshen   *******************************
     **/

    private void freshenSubTagAdapter() {

        // The adapter is created and attached only once. Later calls only swap in the data and
        // move the selection back to the first tag.
        if (subCategoryTagAdapter == null) {
            subCategoryTagAdapter = new SubCategoryTagAdapter(this);
            subCategoryTagView.setAdapter(subCategoryTagAdapter);
        }

        subCategoryTagAdapter.setDataSets(subCategoryTags);
        subCategoryTagAdapter.setSelected(0);
    }

    private void freshenTabAdapter() {

        if (typeTabAdapter == null) {
            typeTabAdapter = new TypeTabAdapter(this);
            typeTabView.setAdapter(typeTabAdapter);
        }

        typeTabAdapter.setDataSets(typeTabs);
        typeTabAdapter.setSelected(0);
    }

    private void freshenAdapter() {
        // The book adapter is created when the first result arrives. After that it is only
        // notified, since it wraps the same books list.
        if (adapter == null) {
            adapter = new BookListAdapter(context, books);
            adapter.setShowTag(false);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     ***************************   view listener   *******************************
     **/

    class SubCategoryTagAdapter extends TagAdapter<BookChildCategory> {

        public SubCategoryTagAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(FlowLayout parent, int position, boolean isChecked, BookChildCategory entity) {
            // A new tag view is inflated on every call, with no recycling. A null parent or entity
            // yields a blank View so the layout still has a child at that position.
            View view;
            if (parent != null && entity != null) {
                view = inflater.inflate(R.layout.tag_item_textview, null, false);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                ViewHelper.setText(textView, entity.mChildCatagoryName);
                textView.setSelected(isChecked);
            } else {
                view = new View(context);
            }
            return view;
        }
    }

    class TypeTabAdapter extends TagAdapter<SubCategoryTab> {

        public TypeTabAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(FlowLayout parent, int position, boolean isChecked, SubCategoryTab entity) {
            // Same as the sub-category adapter, but the label shown is the tab title.
            View view;
            if (parent != null && entity != null) {
                view = inflater.inflate(R.layout.tag_item_textview, null, false);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                ViewHelper.setText(textView, entity.title);
                textView.setSelected(isChecked);
            } else {
                view = new View(context);
            }
            return view;
        }
    }

    class SubCategoryTabItemClick implements TagFlowLayout.OnTagClickListener<BookChildCategory> {

        @Override
        public boolean onTagClick(View view, int position, BookChildCategory entity) {
            // Changing sub-category resets page to 0 so the results replace the list. The selected
            // type is kept, so both filters combine in the request.
            if (entity != null) {
                page = 0;
                categoryCode = entity.mChildCatagoryCode;
                freshenDataSets();
            }
            return false;
        }
    }

    class TypeTabItemClick implements TagFlowLayout.OnTagClickListener<SubCategoryTab> {

        @Override
        public boolean onTagClick(View view, int position, SubCategoryTab entity) {
            if (entity != null) {
                // Changing type likewise resets to page 0 and keeps the current categoryCode.
                page = 0;
                type = entity.type;
                freshenDataSets();
            }
            return false;
        }
    }

    class ListViewPull implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            page = 0;
            freshenDataSets();
        }

        @Override
        public void onLoadMore() {
            // page is incremented before the request, so the presenter is asked for the next page
            // and updateUI appends it.
            page++;
            freshenDataSets();
        }
    }

    class BookItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // skip header items
            int headerCount = listView.getHeaderViewsCount();
            if (position >= headerCount) {
                // Example: with one header view, a tap on position 3 opens books.get(2). A tap on
                // position 0 hits the header and is ignored.
                int realItemPosition = position - headerCount;

                Book book = null;
                // If the position is past the end of books, the exception is swallowed and book
                // stays null, so nothing opens.
                try {
                    book = books.get(realItemPosition);
                } catch (Exception e) {
                }
                if (book != null) {
                    String bookID = book.mBookID;
                    Intent intent = new Intent(NewSubCatagoryActivity.this, BookDetailActivity.class);

                    // The detail screen receives an empty name and only the book ID.
                    intent.putExtra("name", "");

                    intent.putExtra("id", bookID);//传递bookID
                    startActivity(intent);
                }
            }
        }
    }
}
