/*
 * Loads bookstore content over HTTP and reports it to the view under two tags: UPDATE for category
 * and subject lists, UPDATE_BOOKS for books and adverts. startRecommend fires several independent
 * requests at once. Each successful response is parsed on a background ModelTask, which may add a
 * ColumnModel to the shared recommendList and re-sort it before onPostExecute passes the parsed
 * list to sendSuccess. Request failures are also reported through sendSuccess with a null result,
 * so the view still gets updateUI and finishUI. The paging requests for ranking, category books,
 * search and load-more only return their parsed list and leave recommendList untouched.
 */
package com.ixvovel.cdsz.b10.ywcb.contract;

import android.text.TextUtils;
import android.util.Log;

import com.ixvovel.cdsz.b10.ywcb.base.Logdog;
import com.ixvovel.cdsz.b10.ywcb.base.ModelTask;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.bean.SubCategoryTab;
import com.ixvovel.cdsz.b10.ywcb.bean.Subject;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorePresenter extends Presenter {
    /**
     * Tag for the category list from getCatagoryList and the subject list from getSubjectBook.
     */
    public static final String UPDATE = "UpdateDataSet";
    /**
     * Tag for book and advert lists; every recommendation request that completes sends its own
     * update under it, so one startRecommend produces several updates.
     */
    public static final String UPDATE_BOOKS = "UpdateBooks";

    /**
     * The %s placeholder takes the advert slot code from ColumnModel.colid.
     */
    public static String getADListByCodeURL =
            "http://bookstore.example/alliance/front/ad/getADListByCode?adCode=%s&officeId=706";

    /**
     * The %s placeholder takes the column id; start and pageSize fix the result to the first 6
     * books.
     */
    public String getBooksByColumIdURL =
            "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=%s&start=0&pageSize=6";

    /**
     * Two %d placeholders: the rank type, then the start offset, which getBooksByRanking computes
     * as page * 15 to match pageSize.
     */
    public String getBooksByRankingURL =
            "http://bookstore.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=%d&start=%d&pageSize=15";

    /**
     * 最后获得的推荐列表
     */
    public List<ColumnModel> recommendList = new ArrayList<>();

    /**
     * super(v) also creates the shared HTTP client if none exists yet.
     */
    public StorePresenter(IView v) {
        super(v);

        //多个异步任务会同时修改recommendList，使用线程安全的列表
        recommendList = Collections.synchronizedList(recommendList);
    }

    /**
     * 多线程获取"书城的内容"
     */
    public void startRecommend() {
        //AD
        getRecommendAdverts();

        //书籍
        getFreeBook();
        // None of these requests waits on another, so their responses, and the inserts into
        // recommendList, arrive in any order.
        getSpecialBook();

        //栏目
        getColumnList();
    }

    /**
     * 获取"书城的推荐"广告
     */
    public void getRecommendAdverts() {
        // Slot 1121 is inserted at the head of recommendList, and 1122 and 1123 are appended; see
        // addADs in parseADTask.
        getAdverts(new ColumnModel(1121));
        getAdverts(new ColumnModel(1122));
        getAdverts(new ColumnModel(1123));
    }

    /**
     * Any code is requested and its parsed adverts are sent to the view, but only codes 1121, 1122
     * and 1123 are added to recommendList.
     */
    public void getAdvertsByCode(int adCode) {
        getAdverts(new ColumnModel(adCode));
    }

    //按广告位获取广告的网络请求
    private void getAdverts(final ColumnModel model) {
        String url = String.format(getADListByCodeURL, model.colid);
        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // The model is captured so the parsed adverts attach to this slot's column.
                parseADTask(content, model);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }
    //end adverts


    //获取栏目列表，再按栏目获取书籍
    public void getColumnList() {
        // Column list for colId 61; its success sends no view update itself, only each column's
        // follow-up book request does.
        getClient().get("http://bookstore.example/alliance/front/book/getColumnList?colId=61&officeId=706", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // Unlike the book and advert responses, the column list is parsed directly in this
                // callback rather than on a ModelTask.
                List<ColumnModel> list = BookDataManager.getLanMuList(content);
                if (list != null && !list.isEmpty()) {
                    for (ColumnModel rcm : list) {
                        rcm.viewType = 2;
                        // Column 62 gets sortId 2 so it sorts right after the free-book column
                        // (sortId 1); every other column gets 4, ties with the special-offer
                        // column, and is then ordered by colid.
                        if (62 == rcm.colid) {
                            rcm.sortId = 2;
                        } else {
                            rcm.sortId = 4;
                        }
                        Logdog.w("getColumnList", rcm);
                        // One extra request per column; a column reaches recommendList only if its
                        // books parse to a non-empty list.
                        getBooksByColumId(rcm);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }

    //按栏目获取书籍的网络请求
    public void getBooksByColumId(final ColumnModel model) {
        // A null model sends nothing to the view, not even a failure update.
        if (model != null) {
            String url = String.format(getBooksByColumIdURL, model.colid);
            getClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);

                    parseBookTask(model, content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    sendSuccess(UPDATE_BOOKS, null);
                }
            });
        }
    }

    //获取今日限免--api
    private void getFreeBook() {
        // Free-book query: pronullprice=nullPrice, no column id, first 3 books.
        String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&pronullprice=nullPrice&officeId=706&start=0&pageSize=3";
        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // Colid 60 and this exact name are set here because addBooks matches the name to
                // insert the column at index 1; sortId 1 keeps it right after the top advert once
                // sorted.
                ColumnModel cModel = new ColumnModel(60);
                cModel.colname = "今日限免";
                cModel.viewType = 2;
                cModel.sortId = 1;
                Logdog.w("getFreeBook", cModel);
                parseBookTask(cModel, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }

    //特价专区--api
    private void getSpecialBook() {
        // Special-offer query: pronullprice=promotionPrice, first 6 books.
        String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=promotionPrice&start=0&pageSize=6";
        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // SortId 4 ties with ordinary columns, so colid decides: 63 sorts after column 62
                // (sortId 2) and before a column 70 that has sortId 4.
                ColumnModel cModel = new ColumnModel(63);
                cModel.colname = "特价专区";
                cModel.viewType = 2;
                cModel.sortId = 4;
                Logdog.w("getSpecialBook", cModel);
                parseBookTask(cModel, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }

    /**
     * 加载更多书列表
     */
    public void getMoreBook(String url) {
        // The caller supplies the complete URL; prepare notifies the view before the request
        // starts.
        prepare(UPDATE_BOOKS);
        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // A null model means the parsed books only go to the view and recommendList is not
                // changed.
                parseBookTask(null, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }

    /**
     * 搜索书
     */
    public void searchBooks(String key, String useId, int page) {
        prepare(UPDATE_BOOKS);

        // Sent as a POST body; page is passed as start unchanged, whereas ranking and category
        // paging multiply it by the page size.
        RequestParams params = new RequestParams();
        params.put("bookShelfId", Constants.shelfId);
        params.put("userId", useId);
        params.put("start", "" + page);
        params.put("pageSize", "20");
        params.put("key", key);
        String url = "http://bookstore.example/alliance/front/book/search?officeId=1";
        getClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                parseBookTask(null, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }


    //获取排行榜-api
    public void getBooksByRanking(int type, int page) {
        prepare(UPDATE_BOOKS);
        // Example: page 2 gives start=30 with pageSize 15.
        String url = String.format(getBooksByRankingURL, type, page * 15);
        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);
                Log.e("rankresult00",content);
                // Parsed here instead of through parseBookTask, so ranking results never reach
                // recommendList.
                ModelTask.commit(new ModelTask<String, List<Book>>() {
                    @Override
                    protected List<Book> doInBackground(String... params) {
                        // Missing or empty content gives a null result, which is still sent under
                        // UPDATE_BOOKS.
                        return (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) ?
                                BookDataManager.getBookList(params[0]) : null;
                    }

                    @Override
                    protected void onPostExecute(List<Book> result) {
                        super.onPostExecute(result);
                        Log.e("rankresult",String.valueOf(result));
                        sendSuccess(UPDATE_BOOKS, result);
                    }
                }, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }


    //获取分类--api---获取书城右边的请求
    public void getCatagoryList() {
        // The view is prepared under UPDATE, and both outcomes end with sendSuccess under the same
        // tag.
        prepare(UPDATE);
        String url = "http://bookstore.example/alliance/front/book/getCatagoryList?bookShelfId=3&twoLevel=true&officeId=706";
        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);
                ModelTask.commit(new ModelTask<String, List<BookMainCatagory>>() {
                    @Override
                    protected List<BookMainCatagory> doInBackground(String... params) {
                        // Missing or empty content gives a null category list.
                        return (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) ?
                                BookDataManager.getCategoryMainList(params[0]) : null;
                    }

                    @Override
                    protected void onPostExecute(List<BookMainCatagory> result) {
                        super.onPostExecute(result);
                        sendSuccess(UPDATE, result);
                    }
                }, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE, null);
            }
        });
    }

    //分类二级列表--api---获取分类书集合的网络请求
    public void getSubCategoryBooks(String cataId, String orderType, final int page) {
        prepare(UPDATE_BOOKS);
        // cataId must be non-null because it is trimmed; start is page * 9, so page 3 gives
        // start=27 with pageSize 9.
        String url = "http://bookstore.example/alliance/front/book/getBookListByCatagoryCodeForFlipPage?bookShelfId=3&officeId=" +
                "706&cataId=" + cataId.trim() + "&orderType=" + orderType + "&start=" + page * 9 + "&pageSize=9&mark=0";
        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                parseBookTask(null, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE_BOOKS, null);
            }
        });
    }

    //获取专题列表--api,在书城的左边---获取书城专题列表的网络请求
    public void getSubjectBook(int Type) {
        // No prepare call here, so the view only sees updateUI and finishUI under UPDATE.
        String url = "http://bookstore.example/alliance/front/subjectbook/shelfSubject?shelfId=3&type=" + Type + "&officeId=706";

        getClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);

                Log.e("content1",content);
                //ModelTask为异步任务的封装，在后台线程执行doInBackground解析数据，在onPostExecute()方法中发送结果
                ModelTask.commit(new ModelTask<String, List<Subject>>() {
                    @Override
                    protected List<Subject> doInBackground(String... params) {
                        return (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) ?
                                BookDataManager.getLeftSubjectContentList(params[0]) : null;
                    }

                    @Override
                    protected void onPostExecute(List<Subject> result) {
                        super.onPostExecute(result);
                        sendSuccess(UPDATE, result);
                    }
                }, content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                sendSuccess(UPDATE, null);
            }
        });

    }

    //二级分类的标题
    public List<SubCategoryTab> getSubCategoryTabs() {
        // Builds a fresh list of the same four tabs in a fixed order on each call.
        List<SubCategoryTab> tabs = new ArrayList<SubCategoryTab>();
        tabs.add(new SubCategoryTab("11", "最新"));
        tabs.add(new SubCategoryTab("22", "畅销"));
        tabs.add(new SubCategoryTab("33", "好评"));
        tabs.add(new SubCategoryTab("44", "价格"));
        return tabs;
    }

    //处理“广告”的异步任务--parseBookTask与之相似
    private void parseADTask(String content, final ColumnModel model) {
        // doInBackground parses the adverts and, for a non-null model, attaches them to the model
        // and inserts it into recommendList before onPostExecute sends the advert list.
        ModelTask.commit(new ModelTask<String, List<AD>>() {
            @Override
            protected List<AD> doInBackground(String... params) {
                List<AD> entityList = null;

                // Empty content skips parsing and returns null, so the model is never added.
                if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                    entityList = BookDataManager.getAdList(params[0]);

                    //当model为null时,直接返回"广告"的列表
                    if (entityList != null && model != null) {
                        addADs(entityList);
                    }
                }

                return entityList;
            }

            //同步块--加锁
            private synchronized void addADs(List<AD> list) {
                // 1121 goes to index 0 and 1122 and 1123 are appended, but the sort right after
                // decides the final position; the two numbers passed to setADs differ per slot and
                // are read by ColumnModel.
                if (1121 == model.colid) {
                    model.setADs(list, 0, 0);
                    recommendList.add(0, model);//第一个位置
                } else if (1122 == model.colid) {
                    model.setADs(list, 3, 3);
                    recommendList.add(model);
                } else if (1123 == model.colid) {
                    model.setADs(list, 4, 5);
                    recommendList.add(model);
                }
                // Re-sorted after every insert because the requests complete in any order.
                sortRecommendList();

                Logdog.i("parseADTask", model, "AD-List: " + (list != null ? list.size() : 0));
            }

            @Override
            protected void onPostExecute(List<AD> result) {
                super.onPostExecute(result);
                // Sends the parsed adverts, or null when content was empty or parsing gave none.
                sendSuccess(UPDATE_BOOKS, result);
            }
        }, content);
    }


    //"今日限免"，"特价专区"及各栏目的书籍
    private void parseBookTask(final ColumnModel bookModel, String content) {//bookModel为null时只返回书籍列表（加载更多、搜索等）

        ModelTask.commit(new ModelTask<String, List<Book>>() {
            @Override
            protected List<Book> doInBackground(String... params) {
                List<Book> bookList = null;

                if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                    bookList = BookDataManager.getBookList(params[0]);
                    // A column is added only when its parsed list is non-empty, so a column
                    // without books never appears in recommendList.
                    if (bookList != null && !bookList.isEmpty() && bookModel != null) {
                        addBooks(bookList);
                    }
                }

                return bookList;
            }

            private synchronized void addBooks(List<Book> list) {
                bookModel.setBooks(list);

                // The free-book column goes to index 1, behind whatever is first, or is appended
                // to an empty list; the sort that follows then places it by its sortId of 1.
                if ("今日限免".equals(bookModel.colname)) {
                    if (!recommendList.isEmpty()) {
                        recommendList.add(1, bookModel);
                    } else {
                        recommendList.add(bookModel);
                    }
                } else {
                    recommendList.add(bookModel);
                }
                sortRecommendList();

                Logdog.e("parseBookTask", bookModel, "Book-List: " + (list != null ? list.size() : 0));
            }

            @Override
            protected void onPostExecute(List<Book> result) {
                super.onPostExecute(result);
                // The parsed books are sent to the view even when they were also attached to
                // bookModel.
                sendSuccess(UPDATE_BOOKS, result);
            }
        }, content);
    }

    //比较器不满足排序约定时Collections.sort会抛异常，改用旧的归并排序
    private void sortRecommendList() {
        try {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Any exception from the sort is logged and the method returns normally.
            Collections.sort(recommendList, new RecommendComparator());

        } catch (Exception e) {
            Logdog.e("Collections.sort", "sort-Exception: ", e);
        }
    }

}
