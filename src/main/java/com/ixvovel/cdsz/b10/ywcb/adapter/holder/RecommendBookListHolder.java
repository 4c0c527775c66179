/*
 * Binds one column of the recommended page: a title, a grid of the column's books, and a "more"
 * link. onBindingData styles the title by column id, attaches one ClickMore listener to both
 * right-hand views, and hands the books to a BookGridAdapter through freshenAdapter. Tapping a
 * book passes it and the column name to RecommendFragment.clickBookIntent. Tapping "more" opens
 * either the free-books screen or MoreBookActivity with the column's title and id. A null column,
 * or one with no books, leaves the views as they were.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookGridAdapter;
import com.ixvovel.cdsz.b10.ywcb.base.Logdog;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.customview.CustomGridView;
import com.ixvovel.cdsz.b10.ywcb.fragment.RecommendFragment;
import com.ixvovel.cdsz.b10.ywcb.ui.AllFreeBooksActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MoreBookActivity;
import com.rygz.injectlibrary.annotation.InjectView;

import java.util.List;

/**
 * 推荐列表
 *
 */
public class RecommendBookListHolder extends InjectHolder<ColumnModel> {

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.gridView)
    CustomGridView gridView;
    @InjectView(R.id.dividerView)
    View dividerView;
    @InjectView(R.id.rightTextView)
    TextView rightTextView;
    @InjectView(R.id.rightImageView)
    ImageView rightImageView;
    @InjectView(R.id.leftImageView)
    ImageView leftImageView;

    /**
     * Created on the first bind that reaches freshenAdapter and reused on later binds of this
     * holder, which reset its talking-book flag and books each time.
     */
    BookGridAdapter adapter;

    @Override
    public int bindLayoutId() {
        return R.layout.list_item_recommend_common_book_list;
    }

    @Override
    public void onBindingData(int position, boolean isSelected, final ColumnModel data) {
        if (data != null && data.books != null && !data.books.isEmpty()) {
            // 60: 免费图书栏目
            if(data.colid == 60){
            	leftImageView.setVisibility(View.VISIBLE);
                titleView.setTextColor(getContext().getResources().getColor(R.color.colRed));
            }else{
            	leftImageView.setVisibility(View.GONE);
            	titleView.setTextColor(getContext().getResources().getColor(R.color.contentTextColor));
            }

            // One listener serves both the arrow and the text, carrying the column name and id
            // captured at bind time.
            ClickMore clickMore = new ClickMore(data.colname, data.colid);
            rightImageView.setOnClickListener(clickMore);
            rightTextView.setOnClickListener(clickMore);

            ViewHelper.setText(titleView, data.colname);
            freshenAdapter(data.colid, data.books);
            // The listener uses the data captured at this bind. The try block logs any failure,
            // such as a position outside the book list, instead of crashing.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Book book = data.books.get(position);
                        if (book != null) {
                            RecommendFragment.clickBookIntent(getContext(), book, data.colname);
                        }
                    } catch (Exception e) {
                        Logdog.e("RecommendBookListHolder", e);
                    }
                }
            });
        }
    }

    /**
     * Does nothing if gridView was not injected.
     */
    private void freshenAdapter(int colid, List<Book> books) {
        if (gridView != null) {
            if (adapter == null) {
                adapter = new BookGridAdapter(getContext(), books);
            }
            // 110: 有声书栏目
            if (colid == 110) {
                adapter.setTalkingBook(true);
            } else {
                adapter.setTalkingBook(false);
            }
            // The adapter is attached again on every bind, after its flag is set, and then given
            // this column's books.
            gridView.setAdapter(adapter);
            adapter.setBooks(books);
        }
    }

    /**
     * Click handler for the "more" views: colid 60 starts AllFreeBooksActivity with no extras, and
     * any other id, for example 110, starts MoreBookActivity with "title" and "colid" extras.
     */
    class ClickMore implements View.OnClickListener {
        String title;
        int colid;

        public ClickMore(String title, int colid) {
            this.title = title;
            this.colid = colid;
        }

        @Override
        public void onClick(View view) {
            // If starting the activity fails, the error is logged and not rethrown.
            try {
                if(colid == 60){
                    getContext().startActivity(new Intent(getContext(), AllFreeBooksActivity.class));
                }else {
                    Intent intent = new Intent(getContext(), MoreBookActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("colid", colid);
                    getContext().startActivity(intent);
                }
            } catch (Exception e) {
                Logdog.e("RecommendFreeBookHolder", e);
            }
        }
    }
}
