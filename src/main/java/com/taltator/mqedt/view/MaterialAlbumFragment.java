/*
 * Shows the photos attached to one task in a grid, fetched page by page from a web service, and
 * removes a photo when a delete result comes back. Each fetch runs on a new thread, and the
 * service answers through the shared handler: what=1 with arg1 0 carries a photo list, what=1 with
 * arg1 -1 carries a delete result, and what=-1 only stops the grid's load-more state. Photo lists
 * go into the photos list that the adapter displays; arg2 is treated as the skip offset, so 0
 * replaces the list and anything else merges into it. The arguments must hold taskID before the
 * view is created, because init reads them on every view creation.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.MaterialAlbumAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.SGZFWebService;
import com.taltator.mqedt.model.Attachment;
import com.taltator.mqedt.widget.XGridView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialAlbumFragment extends ICCFragment implements View.OnTouchListener, XGridView.IXGridViewListener {

    private View rootView;

    @Bind(R.id.gvPhotoWall)
    XGridView gvPhotoWall;

    private MaterialAlbumAdapter mAdapter;
    private List<Attachment> photos = new ArrayList<>();
    /**
     * Used as the page size: a page of exactly 15 photos turns pull-to-load-more on, and a shorter
     * page turns it off.
     */
    private static final int TAKEPIC = 15;
    private int taskID;
    private SGZFWebService sgzfWebService;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // arg1 tells the two replies apart: 0 is a photo page and -1 is the outcome of
                    // a delete.
                    if (msg.arg1 == 0)
                        getPhoto(msg);
                    else if (msg.arg1 == -1)
                        delPhoto(msg);
                    break;
                case -1:
                    // The field is null once ButterKnife has unbound the view, so a reply that
                    // arrives after onDestroyView is ignored here.
                    if (gvPhotoWall != null)
                        gvPhotoWall.stopLoadMore();
                    break;
            }

        }

    };

    public static Fragment getInstantiate(Bundle bundle) {
        MaterialAlbumFragment ma = new MaterialAlbumFragment();
        if (bundle != null)
            ma.setArguments(bundle);
        return ma;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //解决重新挂载
        if (rootView == null) {
            // The root view is kept across view re-creation, but binding and init below still run
            // each time, so the service, adapter and listeners are rebuilt and a first-page fetch
            // starts again.
            rootView = inflater.inflate(R.layout.fragment_material_album, null);
        }
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    private void init() {
        // getArguments() must be non-null here, and getInstantiate sets arguments only when it is
        // given a bundle; a bundle without the key gives taskID 0.
        taskID = getArguments().getInt("taskID");
        initView();
        initData();
    }

    private void initView() {
        // The service posts its replies to this fragment's handler and is shared with the adapter.
        sgzfWebService = new SGZFWebService(handler);
        gvPhotoWall.setOnTouchListener(this);
        mAdapter = new MaterialAlbumAdapter(getActivity(), photos, taskID, sgzfWebService);
        gvPhotoWall.setAdapter(mAdapter);

        gvPhotoWall.setXListViewListener(this);
        // Both pull modes start off; setListData turns load-more on only after a full page
        // arrives.
        gvPhotoWall.setPullLoadEnable(false);
        gvPhotoWall.setPullRefreshEnable(false);
    }

    private void initData() {
        getGrid(0);
    }

    private void getGrid(final int skip) {

        // The network call runs off the main thread, and its result returns only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                sgzfWebService.getPhotos(taskID, skip);
            }
        }.start();
    }

    /**
     * 获取图片
     */
    private void getPhoto(Message msg) {
        // The view is already unbound, so there is nothing to update.
        if (gvPhotoWall == null)
            return;
        try {
            List<Attachment> list = new ArrayList<>();
            JSONObject body = (JSONObject) msg.obj;
            // Returning here still runs the finally block, so the grid's refresh and load-more
            // indicators are stopped even for a reply with no body.
            if (body == null)
                return;

            JSONArray array = body.getJSONArray("Photos");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                Attachment att = new Attachment(obj);
                list.add(att);
            }

            // An empty page ends paging; if it was the first page (skip 0), any photos shown
            // before are cleared too.
            if (list.size() > 0)
                setListData(msg.arg2, list);
            else {
                gvPhotoWall.setPullLoadEnable(false);
                if (msg.arg2 == 0) {
                    photos.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            gvPhotoWall.stopRefresh();
            gvPhotoWall.stopLoadMore();
        }
    }

    /**
     * Example: a first page (skip 0) of 15 photos replaces the list and enables load-more;
     * onLoadMore then asks for skip 15, and a reply of 7 new photos is appended, skipping any the
     * list already contains by equals, and load-more is switched off.
     */
    private void setListData(int skip, List<Attachment> list) {
        if (skip == 0) {
            photos.clear();
            photos.addAll(list);
        } else {
            for (Attachment t : list) {
                if (!photos.contains(t))
                    photos.add(t);
            }
        }
        if (list.size() == TAKEPIC) {
            gvPhotoWall.setPullLoadEnable(true);
        } else
            gvPhotoWall.setPullLoadEnable(false);
        mAdapter.notifyDataSetChanged();
    }

    private void delPhoto(Message msg) {
        try {
            // Status 1 means the delete succeeded; arg2 carries the attachment ID, and only the
            // first photo with that ID is removed before returning.
            int state = ((JSONObject) msg.obj).getInt("Status");
            if (state == 1) {
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).getAttachID() == msg.arg2) {
                        photos.remove(i);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }

            } else TZToastTool.essential("删除照片错误,请稍后重试!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled: the selected paths under select_result
        // are passed with taskID to the upload list screen. The local photos list here hides the
        // field of the same name.
        if (requestCode == 100 && resultCode == getActivity().RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // 获取选择器返回的数据
                ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                Intent intent = new Intent(getActivity(), PhotoUploadListActivity.class);
                intent.putExtra("taskID", taskID);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", photos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the adapter is in delete mode, a touch down on the grid only leaves that mode and
        // consumes the event, so it does not reach the grid.
        if (mAdapter.isDel) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mAdapter.cancelDel();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        getGrid(0);
    }

    @Override
    public void onLoadMore() {
        // The number of photos already loaded is used as the skip offset for the next page.
        getGrid(photos.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the first page again, which replaces the list with the server's
        // current photos.
        getGrid(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list and tells the adapter, so it no longer shows the removed photos.
        photos.clear();
        mAdapter.notifyDataSetChanged();
    }
}
