/*
 * Lists folders in a pull-to-refresh RecyclerView. When the user taps one, the chosen folder goes
 * back to the calling activity in the result intent under "folder". FolderPresenter loads pages of
 * folders and creates new ones, and it reports back through showFolders and onFolderCreated. The
 * folders list is shared with the adapter, so both callbacks change it in place and then notify
 * the adapter. firstPage decides whether a loaded page replaces the list or is appended, and a
 * bottom dialog lets the user name and create a folder.
 */
package me.solvoro.album.mvp.activity;

import app.album.listeners.FolderChooseRefreshListener;

import app.presenter.FolderPresenter;

import app.view.FolderChooseView;

import toast.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tiger.spring.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.Folder;
import me.solvoro.album.bean.FolderChangeEvent;
import me.solvoro.album.mvp.adapter.FolderChooseAdapter;
import me.solvoro.album.mvp.base.CommonMvpActivity;

import refresh.LoadMoreFooter;

import refresh.RefreshHeader;

import app.album.EventBus;

/**
 * @Objects 相册选择
 */
public class FolderChooseActivity extends CommonMvpActivity<FolderPresenter>
        implements FolderChooseView {


    @BindView(R.id.springView)
    public SpringView springView;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * This is the same instance the adapter holds; assigning a new list here would leave the
     * adapter showing the old one.
     */
    public List<Folder> folders;
    public FolderChooseAdapter adapter;
    public LoadMoreFooter loadMoreFooter;
    public Dialog folderDialog;
    public EditText folderNameInput;

    /**
     * true makes the next showFolders replace the list; false makes it append.
     */
    public boolean firstPage = true;

    /**
     * Returns the value just set, so a caller can use the call inside an expression.
     */
    public static boolean setFirstPage(FolderChooseActivity activity, boolean firstPage) {
        activity.firstPage = firstPage;
        return firstPage;
    }

    public static LoadMoreFooter getLoadMoreFooter(FolderChooseActivity activity) {
        return activity.loadMoreFooter;
    }

    @Override
    public FolderPresenter createPresenter() {
        return new FolderPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_choose;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 48, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xfff1f1f1));
        folders = new ArrayList<>();
        adapter = new FolderChooseAdapter(this, folders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // getChildAdapterPosition returns -1 for a view with no bound position, so the range check
        // ignores such clicks.
        adapter.setItemClickListener(v -> {
            int index = recyclerView.getChildAdapterPosition(v);
            if (index >= 0 && index < folders.size()) {
                Intent intent = new Intent();
                intent.putExtra("folder", folders.get(index));
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.push_right_out);
            }
        });
        recyclerView.setAdapter(adapter);


        springView.setHeader(new RefreshHeader(this));
        loadMoreFooter = new LoadMoreFooter(this);
        springView.setFooter(loadMoreFooter);
        springView.setListener(new FolderChooseRefreshListener(this));


        // Starts the first load as soon as the views and adapter are ready.
        presenter.loadFolders(true, "0");
    }

    @OnClick({R.id.imageViewBack, R.id.createFolderText})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                onBackPressed();
                break;
            case R.id.createFolderText:
                showCreateFolderDialog();
                break;
            default:
                break;
        }
    }

    private void showCreateFolderDialog() {
        // An existing dialog that is hidden is shown again with whatever text it last held;
        // otherwise a new dialog and input field are built.
        if (folderDialog != null && !folderDialog.isShowing()) {
            folderDialog.show();
        } else {
            folderDialog = new Dialog(this, R.style.NoDimDialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_create_folder, null);
            ImageView imageViewClose = dialogView.findViewById(R.id.imageViewClose);
            folderNameInput = dialogView.findViewById(R.id.editTextFolderName);
            TextView saveText = dialogView.findViewById(R.id.saveText);
            saveText.setOnClickListener(v -> {
                // An empty name shows a toast and never reaches the presenter; in both cases the
                // dialog stays open until onFolderCreated or the close icon dismisses it.
                if (!TextUtils.isEmpty(folderNameInput.getText())) {
                    presenter.createFolder(folderNameInput.getText().toString());
                } else {
                    ToastUtil.show(App.instance, "相册名字不能为空");
                }
            });
            imageViewClose.setOnClickListener(v -> folderDialog.dismiss());
            Window window = folderDialog.getWindow();
            // Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the dialog span the
            // screen edge to edge along the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            folderDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            folderDialog.show();
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        // A page of 30 counts as full. On the first page the list is replaced: 12 results turn
        // load-more off, while 30 leave it on. On later pages results are appended: 12 more turn
        // it off, exactly 30 leave the footer as it was, and a null or empty page turns it off.
        if (firstPage) {
            this.folders.clear();
            if (folders != null && !folders.isEmpty()) {
                this.folders.addAll(folders);
            }
            if (this.folders.size() < 30) {
                loadMoreFooter.setHasMore(false);
            } else {
                loadMoreFooter.setHasMore(true);
            }
        } else {
            if (folders != null && !folders.isEmpty()) {
                this.folders.addAll(folders);
                if (folders.size() < 30) {
                    loadMoreFooter.setHasMore(false);
                }
            } else {
                loadMoreFooter.setHasMore(false);
            }
        }
        // Reached on every path, so the list and the refresh or load indicator finish together
        // even when nothing was added.
        adapter.notifyDataSetChanged();
        springView.onFinishFreshAndLoad();
    }

    @Override
    public void onFolderCreated(Folder folder) {
        // A null folder is ignored and the dialog stays open.
        if (folder != null) {
            ToastUtil.show(App.instance, "相册创建成功");
            // The new folder is posted on the app EventBus before this screen updates its own
            // list.
            EventBus.getDefault().post(new FolderChangeEvent(folder));
            if (folderDialog != null && folderDialog.isShowing()) {
                // Clearing the text means the reused dialog opens empty the next time it is shown.
                folderNameInput.setText("");
                folderDialog.dismiss();
            }
            // Inserted at index 0 so the new folder appears at the top without a reload.
            folders.add(0, folder);
            adapter.notifyDataSetChanged();
        }
    }

}
