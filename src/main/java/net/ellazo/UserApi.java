/*
 * Account requests covering password, device and SMS-code sign-in, sign-up, phone binding and
 * password setting. Each method puts its arguments into a ParamMap under fixed keys and calls the
 * matching service method. resultTransformer is applied so callers subscribe to a Flowable of
 * User.
 */
package net.ellazo;

import album.camera.ParamSigner;

import io.reactivex.Flowable;

import java.util.Map;

import me.solvoro.album.bean.User;

import collection.ParamMap;

import app.album.RxTransformers;

public class UserApi extends BaseApi {


    public Flowable<User> loginWithPassword(String pwd) {
        Map<String, Object> params = new ParamMap<>();
        // Password sign-in and sign-up send the same single-key body and differ only in the
        // endpoint.
        params.put("password", pwd);
        return getService().loginWithPassword(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> signUpWithPassword(String pwd) {
        Map<String, Object> params = new ParamMap<>();
        params.put("password", pwd);
        return getService().signUpWithPassword(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> loginWithDevice(String device_id) {
        Map<String, Object> params = new ParamMap<>();
        params.put("device_id", device_id);
        return getService().loginWithDevice(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> getCurrentUser() {
        // Same request and transformer as BaseApi.fetchUserRaw.
        return getService().getCurrentUser().compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> sendSmsCode(String phone, String type) {
        Map<String, Object> params = new ParamMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // Signing comes after phone and type are put, so the signer sees both; this is the only
        // signed request in this class.
        ParamSigner.signParams(params);
        return getService().sendSmsCode(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> setPassword(String pwd, String type) {
        Map<String, Object> params = new ParamMap<>();
        params.put("password", pwd);
        params.put("type", type);
        return getService().setPassword(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> loginWithSmsCode(String phone, String code) {
        // loginWithSmsCode, bindPhone and verifySmsCode send phone and code under the same keys;
        // only the endpoint differs.
        Map<String, Object> params = new ParamMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return getService().loginWithSmsCode(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> bindPhone(String phone, String code) {
        Map<String, Object> params = new ParamMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return getService().bindPhone(params).compose(RxTransformers.resultTransformer());
    }

    public Flowable<User> verifySmsCode(String phone, String code) {
        Map<String, Object> params = new ParamMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return getService().verifySmsCode(params).compose(RxTransformers.resultTransformer());
    }
}
