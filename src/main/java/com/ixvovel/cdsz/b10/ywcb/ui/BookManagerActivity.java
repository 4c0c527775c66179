/*
 * Lets the user pick shelf books in a grid and delete them. The adapter reports each tick or
 * untick through mHandler, which keeps selectIds in step and refreshes the count on the delete
 * button. The title's right button selects or clears every book at once, and uses its own label as
 * the toggle state. Deleting removes each selected book from storage and from books, then sets
 * result 300 with the remaining list under "books" while leaving the page open.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookManagerAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 书籍管理: 书架书籍的选择、全选与删除, 删除后以 300 返回剩余书籍(books)
 */
public class BookManagerActivity extends Activity implements View.OnClickListener {

	private ArrayList<Book> books;
	/**
	 * Ids of ticked books; the delete count and the deletion both read this list, not each book's
	 * isSeleted flag.
	 */
	private ArrayList<String> selectIds = new ArrayList<String>();
	private BookManagerAdapter adapter;
	private Button right_btn, btn_delete;

	// 2: 选中, 1: 取消选中, obj 为书籍 id
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String bookID = (String) msg.obj;
			// The contains check stops an id from being added twice when a book is ticked again,
			// so the count stays right.
			if (msg.what == 2 && !selectIds.contains(bookID)) {
				selectIds.add(bookID);
			} else if (msg.what == 1) {
				// Removing an id that is not present leaves the list unchanged.
				selectIds.remove(bookID);
			}
			showCount();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmanager_layout);
		// The list arrives under "book" but is returned under "books"; a missing extra becomes an
		// empty list, so the loops below and the adapter never see null.
		books = (ArrayList<Book>) getIntent().getSerializableExtra("book");
		if (books == null) {
			books = new ArrayList<Book>();
		}
		// Clears any selection state carried in with the books, so every book starts unticked.
		for (Book book : books) {
			book.isSeleted = false;
		}
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		((TextView) findViewById(R.id.tv_title)).setText("书籍管理");
		findViewById(R.id.left_btn).setOnClickListener(this);
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("全选");
		right_btn.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new BookManagerAdapter(this, books, mHandler);
		gridView.setAdapter(adapter);
		showCount();
	}

	private void showCount() {
		btn_delete.setText("删除(" + selectIds.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// 按钮文字即全选状态
			boolean selectAll = right_btn.getText().toString().equals("全选");
			right_btn.setText(selectAll ? "取消" : "全选");
			// Cleared first in both directions, so select-all rebuilds the list without duplicates
			// and deselect leaves it empty.
			selectIds.clear();
			for (Book book : books) {
				book.isSeleted = selectAll;
				if (selectAll) {
					selectIds.add(book.mBookID);
				}
			}
			adapter.notifyDataSetChanged();
			showCount();
			break;
		case R.id.btn_delete:
			// With nothing selected a toast is shown instead of the confirm dialog.
			if (selectIds.size() == 0) {
				Toast.makeText(this, "请选择要删除的书籍", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(this).setMessage("是否确定删除所选的" + selectIds.size() + "本书？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteBooks();
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		default:
			break;
		}
	}

	private void deleteBooks() {
		// The iterator's remove lets books shrink while it is being walked; removing through the
		// list inside a for-each loop would throw ConcurrentModificationException.
		for (Iterator<Book> it = books.iterator(); it.hasNext();) {
			Book book = it.next();
			if (selectIds.contains(book.mBookID)) {
				BookDataManager.deleteBook(this, book);
				it.remove();
			}
		}
		selectIds.clear();
		// Reset to "全选" so the next toggle selects all again.
		right_btn.setText("全选");
		adapter.notifyDataSetChanged();
		showCount();
		Intent intent = new Intent();
		intent.putExtra("books", books);
		// The result is set but the page stays open; the caller gets the remaining books when the
		// user leaves.
		setResult(300, intent);
	}
}
