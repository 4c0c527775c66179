/*
 * Shows a paged list of books for one store column, chosen by the "title" extra, with "colid" as
 * the fallback column. onCreate builds a request URL from the title and the current page and hands
 * it to a StorePresenter. The presenter reports back through prepareUI, finishUI and updateUI
 * under the id "UpdateBooks". Pull-refresh resets the page, load-more advances it, and both
 * rebuild the URL. A toolbar action opens MoreCategoryBookActivity with the same extras, but it is
 * visible only for the "latest" title.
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
import com.ixvovel.cdsz.b10.ywcb.base.SuperActivity;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.contract.IView;
import com.ixvovel.cdsz.b10.ywcb.contract.Presenter;
import com.ixvovel.cdsz.b10.ywcb.contract.StorePresenter;
import com.ixvovel.cdsz.b10.ywcb.customview.ToolbarView;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;

public class MoreBookActivity extends SuperActivity implements IView {
    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.listView)
    XListView listView;

    /**
     * Both values are read once from the launching Intent; colid defaults to 0 and only the
     * fallback URL uses it.
     */
    private String title;
    private int colid;

    BookListAdapter adapter;
    /**
     * This same list instance is handed to BookListAdapter, so the adapter sees changes to it only
     * after notifyDataSetChanged.
     */
    List<Book> books;
    StorePresenter recommendPresenter;
    private String moreBookURL;
    /**
     * Zero-based page index that getMoreBookURL turns into an item offset of page * 20.
     */
    private int page;

    public MoreBookActivity() {
        books = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textView = null;
        listView = null;
        adapter = null;
        recommendPresenter = null;
        moreBookURL = null;
        // The list is cleared rather than nulled because it is final in practice: the constructor
        // creates it and nothing reassigns it.
        books.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_book);
        title = getIntent().getStringExtra("title");
        colid = getIntent().getIntExtra("colid", 0);
        toolbarView.setTitle(title);

        CategoryAction categoryAction = new CategoryAction();
        // The action must be added before hideActionAt(0) so that index 0 refers to it;
        // getMoreBookURL shows it again for the "latest" title.
        toolbarView.addAction(categoryAction);
        toolbarView.hideActionAt(0);

        // With no adapter set yet, the empty view stays in place until the first non-empty
        // response arrives.
        listView.setEmptyView(textView);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        setXListViewRefresh();
        setOnItemClick();

        recommendPresenter = new StorePresenter(this);
        moreBookURL = getMoreBookURL();
        // A null or empty title yields no URL, so no request is sent and only the empty text is
        // shown.
        if (!TextUtils.isEmpty(moreBookURL)) {
            recommendPresenter.getMoreBook(moreBookURL);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void setOnItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions include XListView header rows, so they are shifted down; with
                // one header, position 3 maps to books index 2.
                int headerViews = listView.getHeaderViewsCount();
                if (position >= headerViews) {
                    int index = position - headerViews;
                    Book book = null;
                    // Rows past the end of the list, such as a footer, make get throw; book stays
                    // null and the click is ignored.
                    try {
                        book = books.get(index);
                    } catch (Exception ignored) {
                    }

                    if (book != null) {
                        String bookId = book.mBookID;
                        Intent intent = new Intent(MoreBookActivity.this.context, BookDetailActivity.class);
                        intent.putExtra("id", bookId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void setXListViewRefresh() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes updateUI replace the list instead of appending to it.
                page = 0;
                freshenMoreBooks();
            }

            @Override
            public void onLoadMore() {
                page++;
                freshenMoreBooks();
            }
        });
    }

    @Override
    public void prepareUI(String id) {
        // A loading dialog is shown only when none is already showing, so repeated requests do not
        // stack dialogs.
        if (LoadingDialog.dialog == null || !LoadingDialog.dialog.isShowing()) {
            LoadingDialog.isLoading(context);
        }
    }

    @Override
    public void finishUI(String id) {
        // Both indicators are stopped for any request id; only "UpdateBooks" also dismisses the
        // shared loading dialog.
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
                    // Unchecked cast: the presenter must deliver a List<Book> for "UpdateBooks".
                    List<Book> list = (List<Book>) object;
                    if (!list.isEmpty()) {
                        // Page 0 replaces the list and later pages append to it. An empty result
                        // leaves the list as it is, but the adapter is still refreshed.
                        if (page <= 0)
                            books.clear();
                        books.addAll(list);
                    }

                    freshenAdapter();
                }
            }
        }
    }

    private String getMoreBookURL() {
        String bookURL = null;
        if (!StringUtils.isEmpty(title)) {
            // Titles are matched against string resources, so the caller must pass the exact
            // resource text for a named column.
            if (title.equals(getString(R.string.all_recommend))) {
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=62&start="
                        + page * 20 + "&pageSize=20";
            } else if (title.equals(getString(R.string.all_special))) {
                // start is an item offset: page 2 gives start=40.
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=promotionPrice&start="
                        + page * 20 + "&pageSize=20";
            } else if (title.equals(getString(R.string.all_latest))) {
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=64&start="
                        + page * 20 + "&pageSize=20";
                // Rebuilding the URL for "latest" also reveals the category toolbar action, so
                // this method has a UI side effect on each call.
                toolbarView.showActionAt(0);
            } else if (title.equals(getString(R.string.all_audiobooks))) {
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=110&start="
                        + page * 20 + "&pageSize=20";
            } else {
                // Unknown titles use the colid extra; with the default, columnId=0 is requested.
                bookURL = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId="
                        + colid + "&start=" + page * 20 + "&pageSize=20";
            }
        }
        return bookURL;
    }

    private void freshenAdapter() {
        // The adapter is created and attached only once, on the first response; later responses
        // just notify it.
        if (adapter == null) {
            adapter = new BookListAdapter(context, books);
            adapter.setShowTag(false);
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void freshenMoreBooks() {
        // The presenter is null after onDestroy, so a late refresh or load-more callback sends no
        // request.
        if (recommendPresenter != null) {
            moreBookURL = getMoreBookURL();
            recommendPresenter.getMoreBook(moreBookURL);
        }
    }

    class CategoryAction extends ToolbarView.ImageAction {

        public CategoryAction() {
            super(R.drawable.ic_red_last_category);
        }

        @Override
        public void performAction(View view) {
            // The category screen receives the same title and colid so it can rebuild the same
            // request.
            Intent intent = new Intent(MoreBookActivity.this, MoreCategoryBookActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("colid", colid);
            startActivity(intent);
        }
    }

}
