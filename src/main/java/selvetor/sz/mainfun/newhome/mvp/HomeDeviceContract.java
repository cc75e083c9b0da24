/*
 * Declares the view and presenter for the home device list. The presenter fetches terminals and
 * expired terminals by phone, polls the list on a timer, sets push tags and compares lists. Each
 * result comes back to the view through a matching callback.
 */
package selvetor.sz.mainfun.newhome.mvp;

import com.selvetor.sz.common.base.BaseContract;

import java.util.List;
import java.util.Set;

import org.reactivestreams.Subscription;

import selvetor.sz.mainfun.entity.OutDayTerminalByPhone;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

public class HomeDeviceContract {
    public interface View extends BaseContract.BaseView{
        /**
         * Passes the Reactive Streams Subscription of the polling timer, which the view can cancel
         * to stop polling.
         */
        void startTimerSuccess(Subscription s);

        void getTerminalSuccess(List<TerminalBean> terminalBeanList);
        void getOutDayTerminalSuccess(List<OutDayTerminalByPhone.ListBean> terminalBeanList);

        void toast(int res);

        void compareSuccess(List<TerminalBean> terminalBeans);
    }
    interface Presenter extends BaseContract.BasePresenter<View>{
        void timerUpdateList(String phone);
        void getOutDayTerminalByPhone();

        void getTerminalByPhone(String phoneNum);
        void queryTerminalList(String phoneNum);

        void setJPushTag(Set<String> tags);

        /**
         * Compares the previous and fresh terminal lists; the outcome is delivered through
         * compareSuccess.
         */
        void compareDeviceList(List<TerminalBean> oldList, List<TerminalBean> newList);
    }
}
