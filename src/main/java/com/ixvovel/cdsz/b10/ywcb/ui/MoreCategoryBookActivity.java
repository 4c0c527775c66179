/*
 * Shows books for a store column, like MoreBookActivity, but for the "latest" title it lists
 * categories in a left column and shows the selected category's books. For that title
 * getMoreBookURL returns no URL and asks the presenter for the category list instead. The
 * "UpdateDataSet" response fills the left adapter and selects the first row, which stores its
 * code, resets the page and fetches books with getSubCategoryBooks. Other titles page through a
 * column URL, as MoreBookActivity does. Both paths share page and books, and freshenMoreBooks
 * chooses the path by whether moreBookURL is empty.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.holder.MoreBookCategoryHolder;
import com.ixvovel.cdsz.b10.ywcb.base.SuperActivity;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCategory;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.Presenter;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.rygz.adapter.EasyAdapter;
import com.rygz.adapter.HolderCreator;
import com.rygz.adapter.OnItemSelectedListener;
import com.rygz.adapter.SuperViewHolder;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;

public class MoreCategoryBookActivity extends SuperActivity implements IView {
    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.leftListView)
    XListView leftListView;
    @InjectView(R.id.listView)
    XListView listView;

    private String title;
    private int colid;

    List<Book> books;
    /**
     * Holds the category rows for the left list and is passed to the EasyAdapter as its data set.
     */
    List<BookMainCatagory> categorys;

    BookListAdapter adapter;
    EasyAdapter<BookMainCatagory> categoryAdapter;
    StorePresenter recommendPresenter;
    private String moreBookURL;
    private int page;
    /**
     * Code of the selected category, set only by selectedCategory and sent with
     * getSubCategoryBooks.
     */
    private String catagoryCode;

    public MoreCategoryBookActivity() {
        books = new ArrayList<>();
        categorys = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textView = null;
        leftListView = null;
        listView = null;
        adapter = null;
        categoryAdapter = null;
        books.clear();
        categorys.clear();
        recommendPresenter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_category_book);
        title = getIntent().getStringExtra("title");
        colid = getIntent().getIntExtra("colid", 0);

        toolbarView.setTitle(title);

        leftListView.setFooterDividersEnabled(false);
        leftListView.setHeaderDividersEnabled(false);
        // The category list is a plain selector with pull-to-refresh and load-more turned off;
        // only the book list pages.
        leftListView.setPullRefreshEnable(false);
        leftListView.setPullLoadEnable(false);

        listView.setEmptyView(textView);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        listView.setXListViewListener(new ListFreshen());
        listView.setOnItemClickListener(new ListItemClick());

        // The presenter must exist before getMoreBookURL runs, because the "latest" branch calls
        // getCatagoryList on it.
        recommendPresenter = new StorePresenter(this);
        moreBookURL = getMoreBookURL();
        // For "latest" the URL is null, so the empty text is shown while the categories load and
        // no book request is made yet.
        if (!TextUtils.isEmpty(moreBookURL)) {
            recommendPresenter.getMoreBook(moreBookURL);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void prepareUI(String id) {
        if (LoadingDialog.dialog == null || !LoadingDialog.dialog.isShowing()) {
            LoadingDialog.isLoading(context);
        }
    }

    @Override
    public void finishUI(String id) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if ("UpdateBooks".equals(id)) {
            LoadingDialog.finishLoading();
        }
    }

    @Override
    public void updateUI(int status, String id, Object object) {
        if ("UpdateBooks".equals(id)) {
            if (Presenter.isOK(status)) {
                if (object != null) {
                    List<Book> list = (List<Book>) object;
                    if (!list.isEmpty()) {
                        // Page 0, set by refresh or a new category selection, replaces the books;
                        // later pages append to them.
                        if (page <= 0)
                            books.clear();
                        books.addAll(list);
                    }
                    freshenAdapter();
                }
            }
        } else if ("UpdateDataSet".equals(id)) {
            if (Presenter.isOK(status)) {
                if (object != null) {
                    List<BookMainCatagory> list = (List<BookMainCatagory>) object;
                    if (!list.isEmpty()) {
                        // Each category response replaces the previous set instead of merging with
                        // it.
                        categorys.clear();
                        categorys.addAll(list);
                        freshenCategoryAdapter();
                        // addAll has already copied the references into categorys, so clearing the
                        // delivered list leaves categorys intact.
                        list.clear();
                    }
                }
            }
        }
    }

    private String getMoreBookURL() {
        String bookURL = null;
        if (!StringUtils.isEmpty(title)) {
            if (title.equals(getString(R.string.all_recommend))) {
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=62&start="
                        + page * 20 + "&pageSize=20";
            } else if (title.equals(getString(R.string.all_special))) {
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=promotionPrice&start="
                        + page * 20 + "&pageSize=20";
            } else if (title.equals(getString(R.string.all_latest))) {
                // The category list is loaded instead; books follow the selected category
                recommendPresenter.getCatagoryList();
                // Making the left list visible is a side effect here, so it happens wherever this
                // method is called with the "latest" title.
                leftListView.setVisibility(View.VISIBLE);
            } else if (title.equals(getString(R.string.all_audiobooks))) {
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=110&start="
                        + page * 20 + "&pageSize=20";
            } else {
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId="
                        + colid + "&start=" + page * 20 + "&pageSize=20";
            }
        }
        return bookURL;
    }

    private void freshenAdapter() {
        if (adapter == null) {
            adapter = new BookListAdapter(context, books);
            adapter.setShowTag(false);
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void freshenCategoryAdapter() {
        if (categoryAdapter == null) {
            categoryAdapter = new EasyAdapter<BookMainCatagory>(context, new HolderCreator<BookMainCatagory>() {
                @Override
                public int bindLayoutType(int position, BookMainCatagory data) {
                    // All rows share layout type 0, matching the single MoreBookCategoryHolder
                    // that create returns.
                    return 0;
                }

                @Override
                public SuperViewHolder<BookMainCatagory> create(int type) {
                    return new MoreBookCategoryHolder();
                }
            });
            //布局单一
            categoryAdapter.setLayoutCount(1);
            categoryAdapter.setSelectMode(0);
            categoryAdapter.setLongClickSelectable(true);
            categoryAdapter.setNewSelectable(true);
            categoryAdapter.setAdapterView(leftListView);
            categoryAdapter.setOnItemSelectedListener(new OnItemSelectedListener<BookMainCatagory>() {
                @Override
                public void onItemSelected(int i, boolean b, View view) {
                    // Only the position is used; the selected flag and view are ignored, so each
                    // selection event reloads that category.
                    selectedCategory(i);
                }
            });
        }

        // Every category response resets the selection to the first row and loads its books from
        // page 0. The caller has already checked that categorys is not empty, so index 0 exists.
        categoryAdapter.setDataSet(categorys);
        categoryAdapter.dataItemSelector.setSelected(0);
        selectedCategory(0);
    }


    private void freshenMoreBooks() {
        if (recommendPresenter != null) {
            // For the "latest" title books are fetched by category code and page number; the other
            // titles page through their column URL. Pull refresh and load-more on the right list
            // also go through this method.
            if (TextUtils.isEmpty(moreBookURL)) {
                // The page goes straight to the presenter as a page number here, not as the item
                // offset used by the URL path.
                recommendPresenter.getSubCategoryBooks(catagoryCode, "11", page);
            } else {
                moreBookURL = getMoreBookURL();
                recommendPresenter.getMoreBook(moreBookURL);
            }
        }
    }

    private void selectedCategory(int position) {
        // The position comes from the category adapter, so it is expected to be within categorys.
        BookMainCatagory catagory = categorys.get(position);
        if (catagory != null) {
            BookCategory bookCategory = catagory.getmCatagory();
            if (bookCategory != null) {
                catagoryCode = bookCategory.mCatagoryCode;
            } else {
                // A row without a BookCategory changes nothing: the previous code and page stay as
                // they were and no request is sent.
                return;
            }

            // Resetting the page makes the incoming books replace those of the previous category
            // instead of being appended.
            page = 0;
            freshenMoreBooks();
        }
    }

    class ListFreshen implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Page 0 makes updateUI replace the list; for "latest" this reloads the current
            // category's first page.
            page = 0;
            freshenMoreBooks();
        }

        @Override
        public void onLoadMore() {
            page++;
            freshenMoreBooks();
        }

    }

    class ListItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows are subtracted as on the single-column screen; an out-of-range index
            // leaves book null and the click is ignored.
            int headerViews = listView.getHeaderViewsCount();
            if (position >= headerViews) {
                int index = position - headerViews;
                Book book = null;
                try {
                    book = books.get(index);
                } catch (Exception ignored) {
                }

                if (book != null) {
                    String bookId = book.mBookID;
                    Intent intent = new Intent(MoreCategoryBookActivity.this.context, BookDetailActivity.class);
                    intent.putExtra("id", bookId);
                    startActivity(intent);
                }
            }
        }
    }

}
