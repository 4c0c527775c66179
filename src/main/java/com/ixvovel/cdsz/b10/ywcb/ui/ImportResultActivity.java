/*
 * Lists the books handed in through the "importList" extra, lets the user pick some of them, and
 * saves the picked books into local storage. The adapter is given mHandler: message 1 adds a book
 * to selectList and message 2 removes one. After each message the handler redraws the bottom
 * import bar. The import button saves the books on a worker thread, which then sends message 3.
 * That message closes the loading dialog, returns selectList to the caller under result code 200,
 * and finishes the screen.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.ImportResultBaseAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;

import java.util.ArrayList;

public class ImportResultActivity extends Activity implements View.OnClickListener{
	private Button rightBtn;
	/**
	 * Books currently chosen for import; the handler's contains checks keep a book from being
	 * added twice, and this list is what gets returned to the caller.
	 */
	private ArrayList<Book> selectList = new ArrayList<Book>();
	private View bottom_layout;
	private Button importBtn;
	private ImportResultBaseAdapter importResultBaseAdapter;
	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * may touch views and selectList.
	 */
	private Handler mHandler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			Book book = (Book)msg.obj;
			switch (msg.what) {
			case 1:
				if(!selectList.contains(book)){
					selectList.add(book);
				}
				break;
              case 2:
            	  if(selectList.contains(book)){
            		  selectList.remove(book);
            	  }
				break;
            // Sent only by the import thread, once every selected book has been saved.
            case 3:
            	LoadingDialog.finishLoading();
            	Intent intent = new Intent();
        		intent.putExtra("importList", selectList);
        		setResult(200, intent);
            	ImportResultActivity.this.finish();
            	break;		  
			default:
				break;
			}
			// Runs after every message, e.g. with 3 books selected the bar shows "导入书架(3)"; with
			// none selected it is hidden.
			if(selectList!=null&&selectList.size()!=0){
				bottom_layout.setVisibility(View.VISIBLE);
				importBtn.setText("导入书架("+selectList.size()+")");
			}else{
				bottom_layout.setVisibility(View.GONE);
			}
		}
		
	};
	ArrayList<Book> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importresult_layout);

		
		// The caller must supply this extra; its size is read right away for the title, so a null
		// list fails here.
		mList = (ArrayList<Book>)this.getIntent().getSerializableExtra("importList");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("扫描结果("+mList.size()+")");
		ImageButton left_btn = (ImageButton)findViewById(R.id.left_btn);
		rightBtn =(Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("全选");
		left_btn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		ListView listView = (ListView)findViewById(R.id.listView1);
		bottom_layout = findViewById(R.id.bottom_layout);
		importBtn = (Button)findViewById(R.id.import_btn);
		importBtn.setOnClickListener(this);
		importResultBaseAdapter = new ImportResultBaseAdapter(this,mList,mHandler);
		listView.setAdapter(importResultBaseAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.right_btn:
            // The button's own text records the toggle state: "全选" selects all, "取消" clears.
            if(rightBtn.getText().toString().equals("全选")){
            	rightBtn.setText("取消");
            	selectList.clear();
            	for(int i=0;i<mList.size();i++){
    				Book book = mList.get(i);
            		if(!book.isSeleted){
            			book.isSeleted=true;
            		}
            	}
    			// selectList was cleared first, so adding the whole list leaves one entry per
    			// book.
    			selectList.addAll(mList);
    			importResultBaseAdapter.notifyDataSetChanged();
            }else{
            	rightBtn.setText("全选");
            	selectList.clear();
            	for(int i=0;i<mList.size();i++){
    				Book book = mList.get(i);
            		if(book.isSeleted){
            			book.isSeleted=false;
            		}
            	}
    			importResultBaseAdapter.notifyDataSetChanged();
            }
			break;
		case R.id.import_btn:
			LoadingDialog.isLoading(this);
			 // Saving runs off the main thread; message 3 brings control back to the handler to
			 // dismiss the dialog and finish.
			 new Thread(){

	                @Override
	                public void run() {
	                	for(int i=0;i<selectList.size();i++){
	                		BookDataManager.createNewLocalBook(ImportResultActivity.this,selectList.get(i));
	                	}
	                	mHandler.sendEmptyMessage(3);
	                };
	            }.start();
			break;
		}
		
	}
	
}
