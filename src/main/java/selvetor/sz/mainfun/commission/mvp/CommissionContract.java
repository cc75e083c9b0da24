/*
 * Pairs each request a commission presenter can make with the view callback that receives its
 * parsed result. Each Presenter method posts one request and, on success, calls the matching View
 * method with that response's bean. The contract has no failure callback, so a view hears back
 * only when a request succeeds.
 */
package selvetor.sz.mainfun.commission.mvp;

import com.selvetor.sz.common.base.BaseContract;

import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

public class CommissionContract {
    public interface View extends BaseContract.BaseView {
        public void getUserCommissionSuccess(MyCommissionBean bean);
        void getUserCommissionDetailListByDateSuccess(CommissionEarningBean bean);
        void getUserCommissionDetailSuccesss(ListCommissionBean bean);
        void getUserSubordinateUserListByDateSuccesss(NewMemberBean bean);
        void GetUserMoneyTimeSuccess(UserMoneyTimeBean bean);
        void GetUserCommissionDetailListSuccess(CommissionDetailListBean bean);

        void GetUserSubordinateCommissionDetailListSuccess(MemberBean bean);
    }

    /**
     * The paged methods take a 1-based pageIndex; dateType is the tab position that the list
     * fragments pass in.
     */
    interface Presenter extends BaseContract.BasePresenter<CommissionContract.View> {
        public void  getUserCommission();
        void getUserCommissionDetailListByDate(int pageIndex,int dateType);
        void getUserCommissionDetail(int  id);
        void getUserSubordinateUserListByDate(int pageIndex,int dateType);
        void  GetUserMoneyTime();
        void  GetUserCommissionDetailList(int pageIndex,String month,String year);
        void  GetUserSubordinateCommissionDetailList(int pageIndex,int subordinate);

    }
}
