/*
 * Turns a four-column grid of keys into a calculator that evaluates one binary operation at a time
 * with BigDecimal. The same screen unlocks the app: pressing % with six digits checks them against
 * MD5 hashes kept in shared preferences, or asks SecurityPresenter to check them remotely. The
 * text view is the only input buffer; the key listener reads and rewrites it, while
 * pendingOperator and resultShown track where the user is in an expression. On success, the
 * presenter callbacks store the hashed input through applyPasswordType and then close the
 * activity, sometimes opening MainActivity first. The cal_first flag marks a mode that returns
 * RESULT_OK instead of navigating, and onDestroyView clears it.
 */
package me.solvoro.album.mvp.fragment;

import base.BaseFragment;

import listener.UnregisteredDeviceListener;

import app.presenter.SecurityPresenter;

import app.view.SecurityView;

import app.album.EventBus;

import album.camera.DeviceInfo;
import album.camera.HashUtils;
import album.camera.SharedPrefsHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import me.solvoro.album.App;
import me.solvoro.album.R;
import me.solvoro.album.bean.ModeChangeEvent;
import me.solvoro.album.bean.PwdErrorEvent;
import me.solvoro.album.bean.User;
import me.solvoro.album.mvp.activity.MainActivity;
import me.solvoro.album.mvp.adapter.CalAdapter;

import app.album.dialog.ConfirmDialog;

public class CalFragment extends BaseFragment<SecurityPresenter> implements SecurityView {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.textViewInput)
    public TextView textViewInput;
    /**
     * Indexed by adapter position, so the order of R.array.cal_keys must match the order of the
     * drawable array handed to CalAdapter in initViews.
     */
    public String[] keys; //存放所有按钮上面显示的字符
    public CalAdapter adapter;
    /**
     * Set only after = produces a value. The next digit or point then starts a new number, and
     * backspace clears everything instead of removing one character.
     */
    public boolean resultShown = false; //true的时候表示，刚显示结果
    /**
     * Holds at most one operator per expression. While it is non-null, other operator keys are
     * ignored, and = splits the text at this operator's last occurrence.
     */
    public String pendingOperator; //当前输入的运算符
    /**
     * Matches "0", "00", "0.", "0.00" and similar, so a divisor written as any form of zero is
     * caught before dividing.
     */
    public String zeroPattern = "^0+\\.?0*$";//0，0.0,0.00等的正则

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cal;
    }

    /**
     * Dispatches every key press on keys[position]. It needs keys and adapter already set, so
     * initViews calls it after creating both.
     */
    private void setupKeyListener() {
        // 绑定监听
        adapter.setListener(v -> {
            int position = recyclerView.getChildAdapterPosition(v);
            // getChildAdapterPosition returns -1 for a view no longer bound to a position, so such
            // clicks are dropped rather than indexing out of range.
            if (position < 0 || position >= keys.length) {
                return;
            }

            String keyValue = keys[position];
            String oldString = textViewInput.getText().toString();

            if (keyValue.equals("C")) {
                pendingOperator = null;
                resultShown = false;
                textViewInput.setText("");
            } else if (keyValue.equals("S")) {
                // Backspace on empty input does nothing.
                if (oldString.length() >= 1) {
                    //按过等号键，输出结果后，退格应该清空数据
                    if (resultShown) {
                        pendingOperator = null;
                        textViewInput.setText("");
                        resultShown = false;
                    } else {
                        // If the removed character is the pending operator, it is cleared so
                        // another operator may be typed. For example, "12+" becomes "12" with no
                        // operator pending.
                        if (oldString.substring(oldString.length() - 1).equals(pendingOperator)) {
                            pendingOperator = null;
                        }
                        String newString = oldString.substring(0, oldString.length() - 1);
                        textViewInput.setText(newString);
                    }
                }

            } else if (keyValue.equals("÷")) {
                resultShown = false;
                // An operator is appended only to non-empty input with no operator pending. "12+"
                // followed by x stays "12+". Clearing resultShown lets a shown result such as "8"
                // be continued as "8+".
                if (pendingOperator == null && oldString.length() > 0) {
                    String newString = oldString + "÷";
                    pendingOperator = "÷";
                    textViewInput.setText(newString);
                }

            } else if (keyValue.equals("x")) {
                resultShown = false;
                if (pendingOperator == null && oldString.length() > 0) {
                    String newString = oldString + "x";
                    textViewInput.setText(newString);
                    pendingOperator = "x";
                }

            } else if (keyValue.equals("-")) {
                resultShown = false;
                if (pendingOperator == null && oldString.length() > 0) {
                    String newString = oldString + "-";
                    pendingOperator = "-";
                    textViewInput.setText(newString);
                }

            } else if (keyValue.equals("+")) {
                resultShown = false;
                if (pendingOperator == null && oldString.length() > 0) {
                    String newString = oldString + "+";
                    pendingOperator = "+";
                    textViewInput.setText(newString);
                }

            } else if (keyValue.equals("=")) {
                if (pendingOperator != null) {
                    // Example: for "12x3", pos is 2, the first operand is "12", the second is "3",
                    // and the result shown is "36".
                    int pos = oldString.lastIndexOf(pendingOperator);
                    String oldOp1 = oldString.substring(0, pos);
                    String oldOp2;
                    if (pos < oldString.length() - 1) {
                        oldOp2 = oldString.substring(pos + 1);
                    } else {
                        oldOp2 = null;
                    }

                    // For input like "12+" with nothing after the operator, = just drops the
                    // operator and shows "12".
                    if (oldOp2 == null) {
                        //没有第二个操作数，去掉末尾的运算符
                        pendingOperator = null;
                        textViewInput.setText(oldOp1);
                    } else {
                        BigDecimal b1 = new BigDecimal(oldOp1);
                        BigDecimal b2 = new BigDecimal(oldOp2);
                        if (pendingOperator.equals("÷")) {
                            BigDecimal b3;
                            // A zero divisor only shows a dialog. The text, operator and result
                            // flag are left as they were, so the user can correct the input.
                            if (Pattern.matches(zeroPattern, oldOp2)) {
                                //弹窗提示，除数不能为0
                                showMessageDialog("除数不能为0", "确定");
                            } else {
                                //不能整除时保留8位小数，避免ArithmeticException
                                try {
                                    // Exact division throws ArithmeticException when the decimal
                                    // expansion does not end. The fallback then rounds to 8
                                    // places. For example, 1÷4 gives 0.25 exactly, while 1÷3 falls
                                    // back to 0.33333333.
                                    b3 = b1.divide(b2);
                                } catch (Exception e) {
                                    b3 = b1.divide(b2, 8, BigDecimal.ROUND_HALF_UP);
                                }
                                pendingOperator = null;
                                resultShown = true;
                                // toPlainString avoids exponent notation, so the shown result can
                                // later be parsed again by new BigDecimal as the first operand.
                                textViewInput.setText(b3.toPlainString());
                            }
                        } else if (pendingOperator.equals("x")) {
                            BigDecimal b3 = b1.multiply(b2);
                            pendingOperator = null;
                            resultShown = true;
                            textViewInput.setText(b3.toPlainString());
                        } else if (pendingOperator.equals("-")) {
                            BigDecimal b3 = b1.subtract(b2);
                            pendingOperator = null;
                            resultShown = true;
                            textViewInput.setText(b3.toPlainString());
                        } else if (pendingOperator.equals("+")) {
                            BigDecimal b3 = b1.add(b2);
                            pendingOperator = null;
                            resultShown = true;
                            textViewInput.setText(b3.toPlainString());
                        }
                    }
                }
            } else if (keyValue.equals("%")) {
                // The password must be exactly six digits. Anything else, including input that
                // contains an operator, resets the calculator and shows a dialog.
                if (!Pattern.matches("^\\d{6}$", oldString)) {
                    showMessageDialog("密码长度不符", "确定");
                    pendingOperator = null;
                    resultShown = false;
                    textViewInput.setText("");
                    return;

                }
                boolean calFirst = SharedPrefsHelper.getBoolean(App.instance, "cal_first", false);
                boolean firstIn = SharedPrefsHelper.getBoolean(App.instance, "first_in", false);
                String savedMainPwd = SharedPrefsHelper.getString(App.instance, "main_pwd", "");
                //没有本地密码时请求网络校验
                if ((firstIn || savedMainPwd.equals("")) && !calFirst) {
                    presenter.checkMainPassword();
                } else {
                    String mainPwd = SharedPrefsHelper.getString(App.instance, "main_pwd", "");
                    String partPwd = SharedPrefsHelper.getString(App.instance, "part_pwd", "");
                    int pwdType = SharedPrefsHelper.getInt(App.instance, "pwd_type", 1);
                    boolean partState = SharedPrefsHelper.getBoolean(App.instance, "part_open", true);


                    // The main hash is tested before the part hash, so input matching both is
                    // treated as the main password.
                    if (HashUtils.md5(oldString).equals(mainPwd)) {
                        //如果是第一次点击计算器，则本地登录成功之后直接关闭
                        if (calFirst) {
                            Intent data = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            return;
                        }

                        //密码一致，如果当前正在主密码，就关闭计算器，否则就跳转主密码
                        if (pwdType == 1) {
                            SharedPrefsHelper.putValue(App.instance, "pwd_type", 1);
                            SharedPrefsHelper.putValue(App.instance, "screen_change", false);

                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            SharedPrefsHelper.putValue(App.instance, "pwd_type", 1);
                            SharedPrefsHelper.putValue(App.instance, "screen_change", false);
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("clear", true);
                            startActivity(intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else if (HashUtils.md5(oldString).equals(partPwd) && partState) {
                        //如果是第一次点击计算器，则本地登录成功之后直接关闭
                        if (calFirst) {
                            Intent data = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            return;
                        }

                        //密码一致，如果当前正在副密码，就关闭计算器，否则就跳转副密码
                        if (pwdType == 2) {
                            SharedPrefsHelper.putValue(App.instance, "pwd_type", 2);
                            SharedPrefsHelper.putValue(App.instance, "screen_change", false);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            SharedPrefsHelper.putValue(App.instance, "pwd_type", 2);

                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            SharedPrefsHelper.putValue(App.instance, "screen_change", false);
                            intent.putExtra("clear", true);
                            startActivity(intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else {
                        // The error event is skipped only when the input matches the part hash
                        // while part mode is closed. For example, with partState false and a
                        // matching part hash, the condition is false || false, so nothing is
                        // posted, but the wrong-password dialog still appears.
                        if (partState || !HashUtils.md5(oldString).equals(partPwd)) {
                            EventBus.getDefault().post(new PwdErrorEvent(oldString));
                        }
                        pendingOperator = null;
                        resultShown = false;
                        // Setting first_in routes the next % press to the remote check, unless
                        // cal_first mode is on.
                        SharedPrefsHelper.putValue(App.instance, "first_in", true);
                        textViewInput.setText("");
                        showMessageDialog("密码错误", "确定");
                    }

                }

            } else {

                //刚显示结果时按数字，重新开始输入
                if (resultShown) {
                    pendingOperator = null;
                    resultShown = false;
                    textViewInput.setText("");
                    oldString = "";
                }

                // A point is refused on empty input, right after a point, or right after the
                // operator. It is also refused when two points already exist (first and last index
                // differ), or when the one existing point lies in the current operand. For
                // example, "1.5+2" accepts "." because the point at 1 comes before "+" at 3, while
                // "1.5+2.5" refuses it.
                if (keyValue.equals(".")) {
                    int pointPos1 = oldString.lastIndexOf(".");
                    int pointPos2 = oldString.indexOf(".");
                    if (oldString.length() <= 0 || pointPos1 == oldString.length() - 1 || (pendingOperator != null && oldString.endsWith(pendingOperator))) {
                        return;
                    } else if (pointPos2 != pointPos1) {
                        return;
                    } else {
                        //当前操作数已有小数点时，不能再输入.
                        if (pointPos2 != -1 && (pendingOperator == null || pointPos2 > oldString.lastIndexOf(pendingOperator))) {
                            return;
                        }
                    }
                }

                String newString = oldString + keyValue;
                textViewInput.setText(newString);
            }
        });

    }

    @Override
    public String getMainPassword() {
        return textViewInput.getText().toString();
    }

    @Override
    public void initViews() {

        // Clicks are resolved through this array by position, so it must stay parallel to the
        // drawable list below.
        keys = getResources().getStringArray(R.array.cal_keys);
        //初始化所有按钮
        adapter = new CalAdapter(getActivity(), new int[]{
                R.drawable.key_clear, R.drawable.key_divide, R.drawable.key_multiply, R.drawable.key_back,
                R.drawable.key_1, R.drawable.key_2, R.drawable.key_3, R.drawable.key_minus,
                R.drawable.key_4, R.drawable.key_5, R.drawable.key_6, R.drawable.key_plus,
                R.drawable.key_7, R.drawable.key_8, R.drawable.key_9, R.drawable.key_equal,
                R.drawable.key_0, R.drawable.key_point, R.drawable.key_percent});

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The listener is attached to the adapter before the adapter is set on the list, so every
        // bound key already has it.
        setupKeyListener();//监听事件
        recyclerView.setAdapter(adapter);

        // In cal_first mode the hint and a one-time dialog explain that % submits the password.
        boolean calFirst = SharedPrefsHelper.getBoolean(App.instance, "cal_first", false);
        if (calFirst) {
            textViewInput.setHint("输入密码按%");
            showMessageDialog("输入密码后按%\n成功后提示将不再显示", "知道了");
        } else {
            textViewInput.setHint("请输入");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing cal_first here limits the instruction dialog and the RESULT_OK path to the one
        // showing that set the flag.
        SharedPrefsHelper.putValue(App.instance, "cal_first", false);
    }

    @Override
    public void onError(int code, String msg) {
        // Code 40404 removes the stored token, user_info and uid, then shows a dialog whose
        // confirm action is handled by UnregisteredDeviceListener.
        if (code == 40404) {
            SharedPrefsHelper.removeDefault(getActivity(), "token");
            SharedPrefsHelper.removeDefault(getActivity(), "user_info");
            SharedPrefsHelper.removeDefault(getActivity(), "uid");
            new ConfirmDialog(getActivity())
                    .setMessage("此设备未注册")
                    .setConfirmText("确定")
                    .setOnConfirmListener(new UnregisteredDeviceListener(this))
                    .show();
        } else if (code == 30100) {
            // Code 30100 gets the same reset and dialog as a local wrong password, and posts the
            // typed input in a PwdErrorEvent.
            EventBus.getDefault().post(new PwdErrorEvent(getMainPassword()));
            pendingOperator = null;
            resultShown = false;
            textViewInput.setText("");
            showMessageDialog("密码错误", "确定");
        } else {
            showMessageDialog(msg, "确定");
        }
    }

    @Override
    public void onUserChecked(boolean flag) {

    }

    @Override
    public void onVerifyCodeResult(User user, int pwdType) {
        // A user without a tag or with id 0 is ignored completely: nothing is stored and the
        // screen stays open.
        if (user != null && user.getU_tag() != null && user.getId() != 0) {
            SharedPrefsHelper.putValue(App.instance, "uid", user.getId() + "");
            SharedPrefsHelper.putValue(App.instance, "user_info", new Gson().toJson(user));
            SharedPrefsHelper.putValue(App.instance, "token", user.getU_tag());
            if (!TextUtils.isEmpty(user.getPwd())) {
                // upload_pwd is overwritten only by a non-empty value, so an empty one keeps the
                // previous entry.
                SharedPrefsHelper.putValue(App.instance, "upload_pwd", user.getPwd());
            }
            DeviceInfo.saveDeviceId(App.instance);
            // The default of 0 means no mode is stored yet, and applyPasswordType treats that the
            // same as a matching mode.
            int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 0);
            applyPasswordType(type, pwdType);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        if (user != null) {
            int type = SharedPrefsHelper.getInt(App.instance, "pwd_type", 0);
            int pwdType = user.getPassword_type();
            // When user_info is absent, the local user is parsed from "{}" and so has only default
            // field values.
            User localUser = new Gson().fromJson(SharedPrefsHelper.getString(App.instance, "user_info", "{}"), User.class);
            // A type-1 password whose local user has upgrade 0 goes through verifyCode first.
            // Navigation then happens in onVerifyCodeResult instead of here.
            if (user.getPassword_type() == 1 && localUser.getUpgrade() == 0) {
                presenter.verifyCode(DeviceInfo.getEncodedDeviceId(App.instance), pwdType);
                return;
            }
            applyPasswordType(type, pwdType);
        }
    }

    /**
     * Stores the MD5 of the current input as the main hash for type 1 and as the part hash for any
     * other type. Then the activity closes: within the same mode (or none stored), screen_change
     * decides whether MainActivity is opened first. Switching modes posts ModeChangeEvent and
     * restarts MainActivity with the clear extra. For example, currentType 1 with passwordType 2
     * stores part_pwd, sets pwd_type to 2 and posts the event.
     */
    private void applyPasswordType(int currentType, int passwordType) {
        if (passwordType == 1) {
            SharedPrefsHelper.putValue(App.instance, "main_pwd", HashUtils.md5(textViewInput.getText().toString()));
        } else {
            SharedPrefsHelper.putValue(App.instance, "part_pwd", HashUtils.md5(textViewInput.getText().toString()));
        }
        if (currentType == passwordType || currentType == 0) {
            SharedPrefsHelper.putValue(App.instance, "pwd_type", passwordType);
            if (SharedPrefsHelper.getBoolean(App.instance, "screen_change", false)) {
                SharedPrefsHelper.putValue(App.instance, "screen_change", false);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                startActivity(new Intent(getActivity(), MainActivity.class));
                SharedPrefsHelper.putValue(App.instance, "screen_change", false);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else {
            SharedPrefsHelper.putValue(App.instance, "screen_change", false);
            SharedPrefsHelper.putValue(App.instance, "pwd_type", passwordType);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("clear", true);
            EventBus.getDefault().post(new ModeChangeEvent());
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Shows a one-button dialog whose confirm only dismisses it.
     */
    private void showMessageDialog(String title, String button) {
        new ConfirmDialog(getActivity()).setMessage(title).setConfirmText(button).show();
    }

    @Override
    public SecurityPresenter createPresenter() {
        return new SecurityPresenter();
    }

}
