/*
 * Declares the password-reset contract: result codes for requesting and checking the verification
 * code, resetting the password and changing the binding password. It also declares an empty View
 * and a Presenter that offers submit overloads with and without a verification code.
 */
package selvetor.sz.mainfun.contract;

import com.selvetor.sz.common.base.IBaseView;

public interface ResetPassWordContract {

    /**
     * This is a string key, not a result code, and its value equals its own name.
     */
    String RESET_PWD_PHONE = "RESET_PWD_PHONE";//重置密码用户的手机号码

    int RESET_PWD_ID_REQUEST_VERIFY_SUCCESS = 5000 + 3208;//请求验证码成功
    int RESET_PWD_ID_REQUEST_VERIFY_ERROR = -5;//请求验证码失败

    int RESET_PWD_ID_RESET_SUCCESS = 5000 + 3209;//重置密码成功
    int RESET_PWD_ERROR_REQUEST_FIAL = 6;//重置密码失败

    int RESET_PWD_VERIFY_CHECK_SUCCESS = 5000 + 3210;//检查验证码成功

    /**
     * The value is negative here, while RegisterContract defines a constant of the same name as 3.
     */
    int NO_GET_VERIFY = -3;

    int RESET_PWD_ERROR_NET_FAIL_ID = -2;//网络异常

    /**
     * The value is derived as 8210 + 1 = 8211, so it follows the verify-check code directly.
     */
    int RESET_BIND_PWD_SUCCESS=RESET_PWD_VERIFY_CHECK_SUCCESS+1;//绑定管理密码修改成功

    interface View extends IBaseView {

    }

    interface Presenter {
        //设置启动方式
        void setStartType(String startType);

        int requestVerify(String phoneNum, String phoneType);
        int requestVerify(String phoneNum);

        void checkVerify(String phoneNum, String verify);

        String getResultString();

        //提交新密码
        void submitNewPassWord(String phone, String pwd);
        void submitNewPassWord(String phone, String pwd, String verifyCode);

        //直接绑定新密码
        void submitBindNewPassWord(String phone, String pwd, String oldPwd, String token);
    }
}
