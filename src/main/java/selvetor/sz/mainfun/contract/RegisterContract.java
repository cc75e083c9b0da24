/*
 * Declares the registration contract: result codes for the verification-code, registration and
 * third-party phone-binding requests, an empty View, and a Presenter. The Presenter also reports
 * the last result as a string.
 */
package selvetor.sz.mainfun.contract;

import com.selvetor.sz.common.base.IBaseView;

public interface RegisterContract {

    int REG_ID_REQUEST_VERIFY_SUCCESS = 5000 + 3208;//请求验证码成功
    int REG_ID_REQUEST_VERIFY_ERROR = -5;//请求验证码失败

    int REG_ID_REGISTER_SUCCESS = 5000 + 3209;//注册成功
    int REG_ERROR_PARAM_NULL_ID = -1;//请求参数为空
    int REG_ERROR_NET_FAIL_ID = -2;//网络异常
    /**
     * The value is 5000 + 3210 = 8210, so it comes directly after the registration success code
     * 8209.
     */
    int REG_ID_THIRD_BIND_SUCCESS = 5000+3210;//第三方绑定手机号成功

    int NO_GET_VERIFY = 3;
    int REG_ERROR_REQUEST_FIAL = 6;//注册失败原因

    interface View extends IBaseView {

    }

    interface Presenter {

        String getResultString();

        //获取验证码(根据phoneType来判断是否为海外手机号码)
        int requestVerify(String phoneNum, String phoneType);
        /**
         * This overload adds an int language flag to the two-argument form.
         */
        int requestVerify(String phoneNum, String phoneType, int langisCn);

        //提交注册信息
        void submitRegisterInfo(String name, String pwd, String verify, String sex);

        void thirdBindPhone(String openID, String headImage, String nickName, String phone, int loginType, String flag);
    }
}
