/*
 * Lists VIP goods and runs the purchase flow. Tapping a row records the chosen goods and opens a
 * bottom pay dialog, and each pay button sets payWay before calling presenter.createPayOrder.
 * getPayParams and onPayParam are the GoodsView callbacks around that order: the first builds and
 * signs the request map, the second starts an Alipay PayTask on an IO thread or sends a WeChat
 * PayReq. Success arrives either as a PayResp event with errCode 0 or as Alipay status "9000", and
 * both lead to showPaySuccess. showPaySuccess sets the flags that make onBackPressed return
 * RESULT_OK.
 */
package me.solvoro.album.mvp.activity;

import app.album.listeners.VipDialogListener;
import app.album.listeners.VipToBindPhoneListener;

import app.presenter.GoodsPresenter;

import app.view.GoodsView;

import toast.ToastUtil;

import album.camera.DensityUtil;
import album.camera.ParamSigner;
import album.camera.SharedPrefsHelper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.Goods;
import me.solvoro.album.bean.PayParam;
import me.solvoro.album.bean.PayResult;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.adapter.GoodsAdapter;
import me.solvoro.album.mvp.base.CommonMvpActivity;

import app.album.EventBus;
import app.album.dialog.ConfirmDialog;

public class VipActivity extends CommonMvpActivity<GoodsPresenter> implements GoodsView {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public GoodsAdapter goodsAdapter;

    public IWXAPI wxApi;
    public Dialog dialog;
    /**
     * Index into goods, stored one below the tapped adapter position; it is checked for range
     * before onRefreshUserSuccess uses it.
     */
    public int selectedIndex;
    public List<Goods> goods;
    public boolean payCompleted;
    public boolean finishAfterPay;
    /**
     * Request map shared by every order. "scene" is put once in initViews, and the goods and pay
     * fields are overwritten on each getPayParams call.
     */
    public Map<String, Object> params = new ArrayMap<>();

    @Override
    public GoodsPresenter createPresenter() {
        return new GoodsPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setupStatusBar(R.drawable.colorStatus, 320, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFF1F1F1));

        goods = new ArrayList<>();
        goodsAdapter = new GoodsAdapter(this, goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(DensityUtil.dp2px(this, 30.0F)));
        goodsAdapter.setItemClickListener(v -> {
            int pos = recyclerView.getChildAdapterPosition(v);
            if (pos < 0 || pos >= goodsAdapter.getItemCount()) {
                return;
            }
            // Tapping adapter position 3 stores 2 and later selects goods.get(2). Positions
            // outside the adapter's range are ignored above.
            selectedIndex = pos - 1;
            showPayDialog();
        });
        params.put("scene", "2");
        recyclerView.setAdapter(goodsAdapter);
        presenter.loadGoods();

        addDisposable(EventBus.getDefault().toObservable(PayResp.class).observeOn(AndroidSchedulers.mainThread()).subscribe(payResp -> {
            if (payResp.errCode == 0) {
                showPaySuccess();
            }
        }));
    }

    @Override
    public void showGoods(List<Goods> goods) {
        // A list with items replaces the current goods. A null or empty list closes the activity.
        if (goods != null && goods.size() > 0) {
            this.goods.clear();
            this.goods.addAll(goods);
            goodsAdapter.notifyDataSetChanged();
        } else {
            // without any vip product
            finish();
        }
    }

    @Override
    public void onRefreshUserSuccess(User user) {
        // Runs only when the refreshed user is not VIP and a valid goods item is selected. The
        // expiry is the current time in seconds plus the goods duration: with 1,000 s now and a
        // duration of 86,400, it is 87,400. The user is then saved as JSON under "user_info".
        if (!user.isIs_vip() && selectedIndex >= 0 && selectedIndex < goods.size()) {
            // mark the user as vip locally
            user.setIs_vip(true);
            user.setCap(500000000000L);
            user.setExpire_at(System.currentTimeMillis() / 1000 + goods.get(selectedIndex).getDuration());
            SharedPrefsHelper.putValue(App.instance, "user_info", new Gson().toJson(user));
        }

        // finishAfterPay is cleared before each refresh in showPaySuccess, so this leaves the
        // screen only if something sets it again through setFinishAfterPay.
        if (finishAfterPay) {
            onBackPressed();
        }
    }

    @Override
    public void onPayParam(PayParam payParam) {
        if (payParam != null) {
            // Alipay also needs pay_info from the server; any other payWay value, or a null
            // payParam, starts nothing.
            if ("1".equals(payWay) && payParam.getPay_info() != null) {
                payAlipay(payParam.getPay_info());
            } else if ("2".equals(payWay)) {
                payWechat(payParam);
            }
        }
    }

    @Override
    public Map<String, Object> getPayParams() {
        params.put("pay_way", payWay);
        // Reads the selected goods, so selectedIndex must point inside goods when the order is
        // created. The finished map goes to ParamSigner.signParams, and that same map is returned.
        params.put("goods_id", "" + goods.get(selectedIndex).getId());
        params.put("goods_sn", goods.get(selectedIndex).getGoods_sn());
        ParamSigner.signParams(params);
        return params;
    }

    public String payWay = "2"; // 1:alipay, 2:wechat

    private void showPayDialog() {
        // A dialog built earlier is shown again when it is hidden; in every other case a new one
        // is built below.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            return;
        }

        dialog = new Dialog(this, R.style.NoDimDialog);
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
        ImageView imageViewClose = content.findViewById(R.id.imageViewClose);
        TextView textViewAlipay = content.findViewById(R.id.textViewAlipay);
        TextView textViewWechat = content.findViewById(R.id.textViewWechat);
        textViewAlipay.setOnClickListener(v -> {
            // Each pay button dismisses the dialog and sets payWay before the order call, so
            // getPayParams and onPayParam read the newly chosen way.
            dialog.dismiss();
            payWay = "1";
            presenter.createPayOrder();
        });
        textViewWechat.setOnClickListener(v -> {
            dialog.dismiss();
            payWay = "2";
            presenter.createPayOrder();
        });
        imageViewClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Window dialogWindow = dialog.getWindow();
        // Zero decor padding, full width and bottom gravity make the dialog span the screen's
        // bottom edge.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back and outside touches are disabled, so only the close or pay buttons dismiss the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showPaySuccess() {
        payCompleted = true;

        // Reads the stored user JSON, falling back to "{}" when none is stored, and checks whether
        // it holds a phone.
        boolean hasPhone = !TextUtils.isEmpty(new Gson().fromJson(SharedPrefsHelper.getString(App.instance, "user_info", "{}"), User.class).getPhone());
        // users without a bound phone are asked to bind one
        if (hasPhone) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("支付成功").setConfirmText("确定").setOnConfirmListener(new VipDialogListener(this)).show();
        } else {
            // Clears finishAfterPay before refreshing, so the refresh result does not close the
            // screen while the bind-phone dialog is up.
            finishAfterPay = false;
            presenter.refreshUser(false);

            ConfirmDialog confirmDialog = new ConfirmDialog(this)
                    .setMessage("支付成功,绑定手机号，防止设备号被重置数据丢失").setConfirmText("绑定手机").setOnConfirmListener(new VipToBindPhoneListener(this));
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Either flag marks a completed purchase, and the caller then receives RESULT_OK with an
        // empty intent.
        if (payCompleted || finishAfterPay) {
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    @OnClick({R.id.imageViewBack})
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // wxApi exists only after a WeChat payment has been attempted, hence the null check.
        if (wxApi != null) {
            wxApi.detach();
        }
    }

    private void payWechat(PayParam payParam) {
        // The WeChat API is created and registered lazily on first use and reused after that.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
            wxApi.registerApp("YOUR_WX_APP_ID");
        }

        PayReq request = new PayReq();
        request.appId = payParam.getAppId();
        request.partnerId = payParam.getPartnerId();
        request.prepayId = payParam.getPrepayId();
        // Uses the server's package value when present, otherwise the fixed "Sign=WXPay".
        if (payParam.getPackageValue() != null) {
            request.packageValue = payParam.getPackageValue();
        } else {
            request.packageValue = "Sign=WXPay";
        }
        request.nonceStr = payParam.getNonceStr();
        request.timeStamp = payParam.getTimeStamp();
        request.sign = payParam.getSign();
        wxApi.sendReq(request);
    }

    private void payAlipay(final String payInfo) {
        // payV2 blocks until the payment screen returns, so it runs on the IO scheduler and its
        // result is handled on the main thread.
        addDisposable(Observable.create(emitter -> {
            PayTask alipay = new PayTask(VipActivity.this);
            Map<String, String> result = alipay.payV2(payInfo, true);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            Map<String, String> result = (Map<String, String>) v;
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();

            // "9000" leads to showPaySuccess, while "8000" and "6001" each get their own toast.
            // Any other status, and any thrown error, shows the failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                showPaySuccess();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.show(App.instance, "支付结果确认中");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtil.show(App.instance, "取消支付");
            } else {
                ToastUtil.show(App.instance, "支付失败");
            }
        }, throwable -> {
            ToastUtil.show(App.instance, "支付失败");
        }));
    }

    /**
     * Adds the spacing only below the last row, and only when the list has more than one row.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (recyclerView.getAdapter() == null) {
                return;
            }

            int pos = recyclerView.getChildAdapterPosition(view);
            if (pos == recyclerView.getAdapter().getItemCount() - 1 && pos > 0) {
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Static setter for finishAfterPay; it returns the value it was given.
     */
    public static boolean setFinishAfterPay(VipActivity activity, boolean finishAfterPay) {
        activity.finishAfterPay = finishAfterPay;

        return finishAfterPay;
    }

}
