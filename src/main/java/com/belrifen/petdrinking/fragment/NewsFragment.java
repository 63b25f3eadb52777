/*
 * Shows the user's message list from the server, with pull-to-refresh, paging on scroll and a
 * confirm-then-clear-all action. toSearchMsg fetches the first page and replaces the list.
 * toSearchMoreMsg appends messages older than the last one loaded, and cleanAllMsg reloads the
 * first page after a successful clear. The first page is requested when the view is created, on
 * swipe and each time the fragment is shown again. The refresh spinner and mSecondMsgCall together
 * keep paging from starting while another load runs, and onDestroy cancels the three kept calls.
 */
package com.belrifen.petdrinking.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.MainActivity;
import com.belrifen.petdrinking.adapters.UserMsgAdapter;
import com.belrifen.petdrinking.bean.ProtocolBean;
import com.belrifen.petdrinking.bean.SearchUserMsgBean;
import com.belrifen.petdrinking.bean.UserSendMsgBean;
import com.belrifen.petdrinking.deletages.NewsFragmentDelegate;
import com.belrifen.petdrinking.utils.DeleteDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息页面
 */

public class NewsFragment extends FragmentPresenter<NewsFragmentDelegate> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * First-page request, kept so onDestroy can cancel it; each refresh overwrites it with the
     * newest call.
     */
    private Call<JsonObject> mFirstMsgCall;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Last parsed first page; next pages are appended to its message list, so toSearchMoreMsg
     * reads its final entry.
     */
    private UserSendMsgBean mMsgBean;
    /**
     * Most recent next-page response, used only to copy its messages into mMsgBean.
     */
    private UserSendMsgBean mMoreMsgBean;
    private UserMsgAdapter mMsgAdapter;
    /**
     * Request for the next page while it is in flight, null otherwise; kept so onDestroy can
     * cancel it.
     */
    private Call<JsonObject> mSecondMsgCall;
    /**
     * Set on every scroll event so onScrollStateChanged can tell whether the final row is on
     * screen when scrolling stops.
     */
    private int mLastVisibleItemPosition;
    /**
     * Confirmation dialog for clearing all messages, replaced by a new one on each click.
     */
    private DeleteDialog mDeleteDialog;
    /**
     * Clear-all request, kept so onDestroy can cancel it.
     */
    private Call<JsonObject> mDeleteCall;

    @Override
    protected Class<NewsFragmentDelegate> getDelegateClass() {
        return NewsFragmentDelegate.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout manager is kept in a field because the scroll listener asks it for the last
        // visible row.
        mLinearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        viewDelegate.mRecycleview.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL);
        viewDelegate.mRecycleview.addItemDecoration(itemDecoration);
        mMsgAdapter = new UserMsgAdapter(getActivity());
        viewDelegate.mRecycleview.setAdapter(mMsgAdapter);
        // Loads the first page as soon as the list is ready.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Showing the spinner first also stops the scroll listener from starting a next-page load
        // while this request runs.
        viewDelegate.mRefresh.setRefreshing(true);
        toSearchMsg();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with show/hide get this call instead of a new view, so reloading here
        // keeps the list current each time it comes back into view.
        if (!hidden)
            onRefresh();
    }

    private void toSearchMsg() {
        // Asks with protocol 3, count 20, start time 0 and the current second as end time; the
        // next-page request uses the same protocol and count.
        SearchUserMsgBean searchUserMsgBean = new SearchUserMsgBean();
        searchUserMsgBean.setProtocol(3);
        searchUserMsgBean.setNum(20);
        searchUserMsgBean.setStarttime(0);
        long l = System.currentTimeMillis();
        // Milliseconds are divided by 1000 and then cast to int; for example, 1234567 ms becomes
        // 1234.
        searchUserMsgBean.setEndtime((int) (l / 1000));
        String accessToken = (String) Preferences.getParam(getActivity().getApplicationContext(), "accessToken", "");
        mFirstMsgCall = ServiceUtils.searchUserMsg(searchUserMsgBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The HTTP status must be 2xx before the body's own "code" field is read. Every
                // branch below stops the spinner, which lets paging start again.
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        // The "data" object is mapped onto UserSendMsgBean, and its list replaces
                        // whatever the adapter showed, including any appended pages.
                        JsonObject msg = response.body().getAsJsonObject("data");
                        Gson gson = new Gson();
                        mMsgBean = gson.fromJson(msg, UserSendMsgBean.class);
                        mMsgAdapter.setdatas(mMsgBean.getMsg());
                        viewDelegate.mRefresh.setRefreshing(false);
                        // An empty list swaps the recycler for the mMsgKongLl placeholder and a
                        // non-empty one swaps them back, since an earlier load may have hidden
                        // either.
                        if (mMsgBean.getMsg().size() == 0) {
                            viewDelegate.mMsgKongLl.setVisibility(View.VISIBLE);
                            viewDelegate.mRecycleview.setVisibility(View.GONE);
                        } else {
                            viewDelegate.mRecycleview.setVisibility(View.VISIBLE);
                            viewDelegate.mMsgKongLl.setVisibility(View.GONE);
                        }
                        // getActivity is null once the fragment is detached, so
                        // MainActivity.getNewNum is called only while attached.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null)
                            activity.getNewNum();
                    } else if (code == 401) {
                        // A 401 keeps the current list, asks MyApplication to refresh the token
                        // and tells the user to try again.
                        viewDelegate.mRefresh.setRefreshing(false);
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                R.string.please_request_again,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other server code leaves the list as it was and shows the retry
                        // message.
                        viewDelegate.mRefresh.setRefreshing(false);
                        new ToastUtil().Short(getActivity(), R.string
                                .please_request_again)
                                .show();
                    }
                } else {
                    // A non-2xx HTTP status is handled like an unknown server code.
                    viewDelegate.mRefresh.setRefreshing(false);
                    new ToastUtil().Short(getActivity(), R.string
                            .please_request_again)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onDestroy cancels the call, which ends here after the delegate is gone.
                if (viewDelegate == null) {
                    return;
                }
                viewDelegate.mRefresh.setRefreshing(false);
                new ToastUtil().Short(getActivity(), R.string
                        .please_request_again)
                        .show();
            }
        });
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The title's right text opens the clear-all confirmation.
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.mRefresh.setOnRefreshListener(this);
        // Loads the next page when scrolling stops with the last row visible and no refresh or
        // next-page load running.
        viewDelegate.mRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int itemCount = mMsgAdapter.getItemCount();
                // For example, with 20 rows the adapter count is 20 and the last row's index is
                // 19, so 19 + 1 == 20 starts a load once scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition + 1 == itemCount) {
                    // The spinner check prevents paging during a first-page load, and the null
                    // check keeps at most one next-page request in flight.
                    if (!viewDelegate.mRefresh.isRefreshing() && mSecondMsgCall == null) {
                        toSearchMoreMsg();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void toSearchMoreMsg() {
        // The time of the last message loaded so far becomes this request's end time, so this
        // needs mMsgBean to hold at least one message.
        int time = mMsgBean.getMsg().get(mMsgBean.getMsg().size() - 1).getTime();
        SearchUserMsgBean searchUserMsgBean = new SearchUserMsgBean();
        searchUserMsgBean.setProtocol(3);
        searchUserMsgBean.setEndtime(time);
        searchUserMsgBean.setStarttime(0);
        searchUserMsgBean.setNum(20);
        String accessToken = (String) Preferences.getParam(getActivity().getApplicationContext(), "accessToken", "");
        mSecondMsgCall = ServiceUtils.searchUserMsg(searchUserMsgBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Cleared before anything else so that a later scroll can page again whatever the
                // outcome.
                mSecondMsgCall = null;
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        JsonObject data = response.body().getAsJsonObject("data");
                        Gson gson = new Gson();
                        mMoreMsgBean = gson.fromJson(data, UserSendMsgBean.class);
                        // Each new message is added to mMsgBean's list, the one last passed to
                        // setdatas, and notifyDataSetChanged then redraws all rows; an empty page
                        // changes nothing visible.
                        for (int i = 0; i < mMoreMsgBean.getMsg().size(); i++) {
                            mMsgBean.getMsg().add(mMoreMsgBean.getMsg().get(i));
                        }
                        mMsgAdapter.notifyDataSetChanged();
                    } else if (code == 401) {
                        // A 401 refreshes the token and prompts a retry; the spinner is not
                        // touched because this load never showed it.
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                R.string.please_request_again,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        new ToastUtil().Short(getActivity(), R.string
                                .please_request_again)
                                .show();
                    }
                } else {
                    new ToastUtil().Short(getActivity(), R.string
                            .please_request_again)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Also cleared when the call fails or is cancelled by onDestroy.
                mSecondMsgCall = null;
                new ToastUtil().Short(getActivity(), R.string
                        .please_request_again)
                        .show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // deleteDialog attaches the button listener right after the new dialog is shown.
                mDeleteDialog = new DeleteDialog(getActivity(), getResources().getString(R.string.are_your_sure_clean_msg));
                mDeleteDialog.show();
                deleteDialog();
                break;
        }
    }

    private void deleteDialog() {
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // The dialog is dismissed before the clear request starts.
                mDeleteDialog.dismiss();
                cleanAllMsg();
            }
        });
    }

    private void cleanAllMsg() {
        // The clear request carries only protocol 3 and the stored access token.
        ProtocolBean bean = new ProtocolBean();
        bean.setProtocol(3);
        String token = (String) Preferences.getParam(getActivity().getApplicationContext(), "accessToken", "");
        mDeleteCall = ServiceUtils.cleanAllMsg(bean, token, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int asInt = response.body().get("code").getAsInt();
                    if (asInt == 200) {
                        // On success the first page is fetched again so the emptied list or its
                        // placeholder appears; the spinner is not shown for this reload.
                        toSearchMsg();
                    } else if (asInt == 401) {
                        // A 401 refreshes the token and asks the user to try the clear again.
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                R.string.please_request_again,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Other codes, HTTP errors and failures all show delete_fail instead of
                        // the retry message.
                        new ToastUtil().Short(getActivity(), R.string.delete_fail)
                                .show();
                    }
                } else {
                    new ToastUtil().Short(getActivity(), R.string.delete_fail)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(getActivity(), R.string.delete_fail)
                        .show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Retrofit call reports to its callback's onFailure; the first-page callback
        // returns early there once the delegate is gone.
        if (mFirstMsgCall != null)
            mFirstMsgCall.cancel();
        if (mSecondMsgCall != null)
            mSecondMsgCall.cancel();
        if (mDeleteCall != null)
            mDeleteCall.cancel();
    }
}
