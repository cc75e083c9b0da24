/*
 * Builds the ordered list of FrontPageMenu entries for one terminal by matching the terminal's
 * sample name against a chain of TypeBean type values. The single static method reads the name and
 * three counters from the TerminalBean once. It then walks an if/else-if chain in which only the
 * first matching branch adds entries, with a final branch for any name that matches none. Each
 * entry pairs a MenuType constant with a label looked up through the application context's
 * resources and a drawable id, and some entries also carry the counters. Several branches also
 * write a "type" value through SharedPreferencesUtils, so calling this method can change that
 * stored value even though the returned list never reads it.
 */
package selvetor.sz.mainfun.newhome;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.model.FrontPageMenu;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/**
 * Holds only the static getMenuList and declares no fields, so calls share nothing except the
 * application context's resources and the "type" preference the method may write.
 */
public class HomeDeviceUtils {

    /**
     * Returns a new ArrayList on every call, never null, in the order the matching branch adds
     * entries. The terminal must be non-null because its getters run before any branch is tested.
     * Labels are resolved at call time through MyApplication.getAppContext(), so that context must
     * already be available, and the strings follow whatever resource configuration it holds at
     * that moment.
     */
    public static List<FrontPageMenu> getMenuList(TerminalBean terminal) {
        // Every test calls equals on the TypeBean value and never on sampleName, so a null sample
        // name is never dereferenced here. As long as the TypeBean getters return non-null
        // strings, a null name fails each test and ends in the final else branch.
        String sampleName = terminal.getSampleName();
        // The three counters are read once and reused across branches. unReadLogCount feeds only
        // MENU_BABYMEWS entries, while unReadChatCount and newFriendCount feed only
        // MENU_PHONETICMICRO_TALK and MENU_TOUCH_AND_TOUCH entries.
        int unReadLogCount = terminal.getUnReadLogCount();
        int newFriendCount = terminal.getNewFriendCount();
        int unReadChatCount = terminal.getUnReadChatCount();
        // Filled by exactly one branch of the chain below because the first test that matches
        // wins. If a name satisfies two tests, moving a branch changes which menu set that name
        // gets.
        List<FrontPageMenu> listMenus = new ArrayList<>();
        // Nine entries in a fixed order: MENU_PINPOINT first, MENU_BABYMEWS second with the
        // unread-log count, and MENU_BABY_XUFEI last.
        if (TypeBean.getType1().equals(sampleName)) {
            // Each add fetches its label with a fresh getResources().getString call, so a branch
            // does one resource lookup per entry it adds.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            // The four-argument FrontPageMenu constructor passes unReadLogCount along with the
            // label and drawable. The three-argument form used for the neighbouring entries
            // carries no count.
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SELF_LISTENING, MyApplication.getAppContext().getResources().getString(R.string.safe_listening), R.drawable.home_gridview_item3));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            // MENU_SPORT uses the bb_sb_jkjb drawable, which MENU_JIANKANG_JIBU and
            // MENU_QINZI_HUDONG entries also use, so replacing that drawable changes all of them.
            listMenus.add(new FrontPageMenu(MenuType.MENU_SPORT, MyApplication.getAppContext().getResources().getString(R.string.sports), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_INSURANCE, MyApplication.getAppContext().getResources().getString(R.string.insurance), R.drawable.home_gridview_item7));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_XUFEI, MyApplication.getAppContext().getResources().getString(R.string.device_recharge), R.drawable.home_gridview_item14));
        } else if (TypeBean.getType2().equals(sampleName) || TypeBean.getType17().equals(sampleName)) {
            // This branch serves two names that differ only in the inner tests below: Type2 yields
            // 8 entries (adding MENU_BABY_INSURANCE) and Type17 yields 10 (adding
            // MENU_JIANKANG_JIBU, MENU_TOUCH_AND_TOUCH and MENU_WATCH_ALBUM). The preference is
            // written on every call that reaches this branch, before any entry is built.
            SharedPreferencesUtils.putString("type", TypeBean.getType17());

            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            // Here MENU_SELF_LISTENING gets the one_key_call label and the bb_sb_yjth drawable.
            // The same MenuType gets the safe_listening label and home_gridview_item3 in the
            // Type1, Type4, Type5, Type8/Type23 and fallback branches.
            listMenus.add(new FrontPageMenu(MenuType.MENU_SELF_LISTENING, MyApplication.getAppContext().getResources().getString(R.string.one_key_call), R.drawable.bb_sb_yjth));

            // This entry is inserted between MENU_SELF_LISTENING and MENU_ANQUAN_WEILAN only for
            // Type17, so every Type17 entry from the fence onward sits one position later than the
            // matching Type2 entry.
            if (TypeBean.getType17().equals(sampleName)) {
                listMenus.add(new FrontPageMenu(MenuType.MENU_JIANKANG_JIBU, MyApplication.getAppContext().getResources().getString(R.string.keep_in_mind), R.drawable.bb_sb_jkjb));
            }

            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            // The five-argument form gives the chat entry both unReadChatCount and newFriendCount.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PHONETICMICRO_TALK, MyApplication.getAppContext().getResources().getString(R.string.we_chat), R.drawable.home_gridview_item9, unReadChatCount, newFriendCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));

            // The two Type17-only entries follow MENU_TRACK_REPLAY. MENU_TOUCH_AND_TOUCH reuses
            // the chat entry's two counters, so both entries carry the same two numbers.
            if (TypeBean.getType17().equals(sampleName)) {
                listMenus.add(new FrontPageMenu(MenuType.MENU_TOUCH_AND_TOUCH, MyApplication.getAppContext().getResources().getString(R.string.str_touch_and_touch), R.drawable.watch_touch_and_touch, unReadChatCount, newFriendCount));
                listMenus.add(new FrontPageMenu(MenuType.MENU_WATCH_ALBUM, MyApplication.getAppContext().getResources().getString(R.string.str_baby_album), R.drawable.watch_album));
            }

            // MENU_BABY_INSURANCE is added only for Type2, just before the closing
            // MENU_BABY_SETTING entry that both names share.
            if (TypeBean.getType2().equals(sampleName)) {
                listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_INSURANCE, MyApplication.getAppContext().getResources().getString(R.string.insurance), R.drawable.home_gridview_item7));
            }
            // MENU_BABY_SETTING closes the list for both names, whichever inner tests ran.
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else if (TypeBean.getType3().equals(sampleName)) {
            // Type3 builds nine entries with no MENU_SELF_LISTENING and no MENU_BABY_SETTING. It
            // adds MENU_XIEZHU and MENU_POSITION_MODE before the closing MENU_BABY_XUFEI. The
            // Type7 branch builds the identical list entry for entry.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SPORT, MyApplication.getAppContext().getResources().getString(R.string.sports), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_INSURANCE, MyApplication.getAppContext().getResources().getString(R.string.insurance), R.drawable.home_gridview_item7));
            listMenus.add(new FrontPageMenu(MenuType.MENU_XIEZHU, MyApplication.getAppContext().getResources().getString(R.string.family), R.drawable.home_gridview_item12));
            listMenus.add(new FrontPageMenu(MenuType.MENU_POSITION_MODE, MyApplication.getAppContext().getResources().getString(R.string.work_modes), R.drawable.home_gridview_item13));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_XUFEI, MyApplication.getAppContext().getResources().getString(R.string.device_recharge), R.drawable.home_gridview_item14));
        } else if (TypeBean.getType4().equals(sampleName)) {
            // Type4 yields ten entries, the same count as Type17. It adds the chat entry with both
            // counters and MENU_QINZI_HUDONG, which reuses the bb_sb_jkjb drawable.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SELF_LISTENING, MyApplication.getAppContext().getResources().getString(R.string.safe_listening), R.drawable.home_gridview_item3));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            listMenus.add(new FrontPageMenu(MenuType.MENU_PHONETICMICRO_TALK, MyApplication.getAppContext().getResources().getString(R.string.we_chat), R.drawable.home_gridview_item9, unReadChatCount, newFriendCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_QINZI_HUDONG, MyApplication.getAppContext().getResources().getString(R.string.parent_child_interaction), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_INSURANCE, MyApplication.getAppContext().getResources().getString(R.string.insurance), R.drawable.home_gridview_item7));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_XUFEI, MyApplication.getAppContext().getResources().getString(R.string.device_recharge), R.drawable.home_gridview_item14));
        } else if (TypeBean.getType5().equals(sampleName)) {
            // Type5 builds the same nine entries, labels and drawables as Type1. The two lists are
            // written out separately, so an edit to one is not picked up by the other.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SELF_LISTENING, MyApplication.getAppContext().getResources().getString(R.string.safe_listening), R.drawable.home_gridview_item3));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SPORT, MyApplication.getAppContext().getResources().getString(R.string.sports), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_INSURANCE, MyApplication.getAppContext().getResources().getString(R.string.insurance), R.drawable.home_gridview_item7));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_XUFEI, MyApplication.getAppContext().getResources().getString(R.string.device_recharge), R.drawable.home_gridview_item14));
        } else if (TypeBean.getType6().equals(sampleName) || TypeBean.getType9().equals(sampleName) || TypeBean.getType26().equals(sampleName)) {
            // This branch covers Type6, Type9 and Type26 and uses none of the MENU_ constants: it
            // builds from ONEKEY_CALL, PHOTO_GRAPHY and the two ANTILOST_ constants. ONEKEY_CALL
            // reads the one_key_calll resource, a separate key from the one_key_call used in the
            // Type2/Type17 branch.
            listMenus.add(new FrontPageMenu(MenuType.ONEKEY_CALL, MyApplication.getAppContext().getResources().getString(R.string.one_key_calll), R.drawable.bb_sb_yjxz));
            // When terminal.isEE99AntiLost() is true, the PHOTO_GRAPHY entry is left out, giving
            // three entries instead of four, and the others keep their order.
            if(!terminal.isEE99AntiLost()){
                listMenus.add(new FrontPageMenu(MenuType.PHOTO_GRAPHY, MyApplication.getAppContext().getResources().getString(R.string.bluetooth_photo_graph), R.drawable.bb_sb_lypz));
            }
            listMenus.add(new FrontPageMenu(MenuType.ANTILOST_DEVICE_POSITION, MyApplication.getAppContext().getResources().getString(R.string.antilost_device_position), R.drawable.bb_sb_bbwz));
            // ANTILOST_MANAGE shares the baby_manager label with MENU_BABY_SETTING but uses a
            // different MenuType and the bb_sb_sbsz drawable.
            listMenus.add(new FrontPageMenu(MenuType.ANTILOST_MANAGE, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.bb_sb_sbsz));

        } else if (TypeBean.getType7().equals(sampleName)) {
            // This list is identical to the Type3 list, nine entries ending in MENU_BABY_XUFEI.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SPORT, MyApplication.getAppContext().getResources().getString(R.string.sports), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_INSURANCE, MyApplication.getAppContext().getResources().getString(R.string.insurance), R.drawable.home_gridview_item7));
            listMenus.add(new FrontPageMenu(MenuType.MENU_XIEZHU, MyApplication.getAppContext().getResources().getString(R.string.family), R.drawable.home_gridview_item12));
            listMenus.add(new FrontPageMenu(MenuType.MENU_POSITION_MODE, MyApplication.getAppContext().getResources().getString(R.string.work_modes), R.drawable.home_gridview_item13));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_XUFEI, MyApplication.getAppContext().getResources().getString(R.string.device_recharge), R.drawable.home_gridview_item14));
        } else if (TypeBean.getType8().equals(sampleName) || TypeBean.getType23().equals(sampleName)) {
            // Each of the two names stores its own TypeBean value under "type" before the shared
            // entries are built.
            if (TypeBean.getType8().equals(sampleName)) {
                SharedPreferencesUtils.putString("type", TypeBean.getType8());
            } else if (TypeBean.getType23().equals(sampleName)) {
                SharedPreferencesUtils.putString("type", TypeBean.getType23());
            }

            // Seven entries: the fallback list at the end of the chain without its final
            // MENU_BABY_XUFEI.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SELF_LISTENING, MyApplication.getAppContext().getResources().getString(R.string.safe_listening), R.drawable.home_gridview_item3));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SPORT, MyApplication.getAppContext().getResources().getString(R.string.sports), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else if (TypeBean.getType9().equals(sampleName)) {
            // Type9 is already handled by the anti-lost branch above; no menus are added here.
        } else if (TypeBean.getType10().equals(sampleName)) {
            // Type10 stores its own value under "type" and yields nine entries.
            SharedPreferencesUtils.putString("type", TypeBean.getType10());

            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));

            // MENU_YIJIAN_XUNCHE and MENU_YIJIAN_QIDONG come right after MENU_PINPOINT, which
            // pushes MENU_BABYMEWS to seventh place. Every other branch that has MENU_BABYMEWS
            // places it second.
            listMenus.add(new FrontPageMenu(MenuType.MENU_YIJIAN_XUNCHE, MyApplication.getAppContext().getResources().getString(R.string.str_yjxc), R.drawable.yjxc));
            listMenus.add(new FrontPageMenu(MenuType.MENU_YIJIAN_QIDONG, MyApplication.getAppContext().getResources().getString(R.string.str_yjqd), R.drawable.yjqd));

            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_CAR_BUFANG, MyApplication.getAppContext().getResources().getString(R.string.str_clbf), R.drawable.sb_clbf));
            // MENU_REMOTE_LISTENING borrows the home_gridview_item3 drawable that
            // MENU_SELF_LISTENING uses in other branches.
            listMenus.add(new FrontPageMenu(MenuType.MENU_REMOTE_LISTENING, MyApplication.getAppContext().getResources().getString(R.string.str_yclt), R.drawable.home_gridview_item3));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));

            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));

        } else if (TypeBean.getType11().equals(sampleName)) {
            // The Type11 entry count depends on three flags. With Config.languageIsChinese true,
            // isCoolLed() false gives 4 entries (the editor, both WOYAO entries and the setting
            // entry). isCoolLed() true with isCoolLedV2() false gives 3 (the editor,
            // MENU_MUSIC_RHYTHM and the setting entry), and both true gives 5. With the language
            // flag false, the WOYAO pair never appears, leaving 2 or 3 entries.
            listMenus.add(new FrontPageMenu(MenuType.MENU_YIJIAN_EDITOR, MyApplication.getAppContext().getResources().getString(R.string.str_yjbj), R.drawable.home_edit_item));
            if (Config.languageIsChinese) {
                // The isCoolLedV2() term keeps the two WOYAO entries for a terminal that also
                // reports isCoolLed(); removing it would drop them for such a terminal.
                if (!terminal.isCoolLed() || terminal.isCoolLedV2()) {
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_ZHENGQIAN, MyApplication.getAppContext().getResources().getString(R.string.make_money), R.drawable.home_adve_item));
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_EXTENSION, MyApplication.getAppContext().getResources().getString(R.string.str_promotion), R.drawable.home_release_item));
                }
            }
            // This test is independent of the language test, so when both apply MENU_MUSIC_RHYTHM
            // follows the WOYAO pair.
            if (terminal.isCoolLed()) {
                listMenus.add(new FrontPageMenu(MenuType.MENU_MUSIC_RHYTHM, MyApplication.getAppContext().getResources().getString(R.string.str_music_rhythm), R.drawable.bb_sb_yybf));
            }
            // MENU_BABY_SETTING stays last whatever the flags above decided.
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else if (TypeBean.getType12().equals(sampleName)) {
            // Type12, Type14 and Type15 each give three entries and none includes
            // MENU_BABY_SETTING: a branch-specific first entry, then MENU_JIANKANG_JIBU, then
            // MENU_BBGJ.
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIAN_KANG_ANMO, MyApplication.getAppContext().getResources().getString(R.string.str_jkam), R.drawable.smart_massage));
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIANKANG_JIBU, MyApplication.getAppContext().getResources().getString(R.string.keep_in_mind), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BBGJ, MyApplication.getAppContext().getResources().getString(R.string.str_bbgj), R.drawable.home_gridview_item16));
        } else if (TypeBean.getType13().equals(sampleName)) {
            // Type13 yields six entries ending in MENU_BBGJ. Its MENU_JIANKANG_JIBU entry uses
            // bb_sb_jkjb_green, while every other MENU_JIANKANG_JIBU entry uses bb_sb_jkjb.
            listMenus.add(new FrontPageMenu(MenuType.MENU_ZHINENG_HENGWEN, MyApplication.getAppContext().getResources().getString(R.string.str_znhw), R.drawable.home_gridview_item17));
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIANKANG_JIBU, MyApplication.getAppContext().getResources().getString(R.string.keep_in_mind), R.drawable.bb_sb_jkjb_green));
            listMenus.add(new FrontPageMenu(MenuType.MANUAL_REFRESH, MyApplication.getAppContext().getResources().getString(R.string.manual_refresh), R.drawable.bb_sb_sdsx));
            listMenus.add(new FrontPageMenu(MenuType.STARTED_BEGINNERS, MyApplication.getAppContext().getResources().getString(R.string.started_for_beginners), R.drawable.bb_sb_xsrm));
            listMenus.add(new FrontPageMenu(MenuType.MENU_CUSTOMER, MyApplication.getAppContext().getResources().getString(R.string.customer_service), R.drawable.bb_sb_shkf));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BBGJ, MyApplication.getAppContext().getResources().getString(R.string.str_bbgj), R.drawable.home_gridview_item16));
        } else if (TypeBean.getType14().equals(sampleName)) {
            listMenus.add(new FrontPageMenu(MenuType.MENU_ZHINENG_PAISHI, MyApplication.getAppContext().getResources().getString(R.string.str_znps), R.drawable.home_gridview_item18));
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIANKANG_JIBU, MyApplication.getAppContext().getResources().getString(R.string.keep_in_mind), R.drawable.bb_sb_jkjb));

            listMenus.add(new FrontPageMenu(MenuType.MENU_BBGJ, MyApplication.getAppContext().getResources().getString(R.string.str_bbgj), R.drawable.home_gridview_item16));
        } else if (TypeBean.getType15().equals(sampleName)) {
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIAN_KANG_JIANKONG, MyApplication.getAppContext().getResources().getString(R.string.str_jkjk), R.drawable.smart_monitor));
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIANKANG_JIBU, MyApplication.getAppContext().getResources().getString(R.string.keep_in_mind), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BBGJ, MyApplication.getAppContext().getResources().getString(R.string.str_bbgj), R.drawable.home_gridview_item16));
        } else if (TypeBean.getType16().equals(sampleName)) {
            // Type16 gives three entries. Type18 has all three of them, inserts four more before
            // MENU_BABY_SETTING and adds MENU_SYNC_TIME after it, for eight.
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIANKANG_JIBU, MyApplication.getAppContext().getResources().getString(R.string.keep_in_mind), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_OUTDOORS, MyApplication.getAppContext().getResources().getString(R.string.outdoors_str), R.drawable.home_gridview_item19));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else if (TypeBean.getType18().equals(sampleName)) {
            listMenus.add(new FrontPageMenu(MenuType.MENU_JIANKANG_JIBU, MyApplication.getAppContext().getResources().getString(R.string.keep_in_mind), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_OUTDOORS, MyApplication.getAppContext().getResources().getString(R.string.outdoors_str), R.drawable.home_gridview_item19));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SLEEPING, MyApplication.getAppContext().getResources().getString(R.string.sleep_quality), R.drawable.home_gridview_item20));
            listMenus.add(new FrontPageMenu(MenuType.MENU_HEART_RATE, MyApplication.getAppContext().getResources().getString(R.string.heart_rate_str), R.drawable.home_gridview_item121));
            listMenus.add(new FrontPageMenu(MenuType.MENU_XVE_YA, MyApplication.getAppContext().getResources().getString(R.string.heart_xve_ya_str), R.drawable.blood_xve_ya_big));
            listMenus.add(new FrontPageMenu(MenuType.MENU_XVE_YANG, MyApplication.getAppContext().getResources().getString(R.string.heart_xve_yang_str), R.drawable.blood_xve_yang_big));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
            // MENU_SYNC_TIME is added only in this Type18 list.
            listMenus.add(new FrontPageMenu(MenuType.MENU_SYNC_TIME, MyApplication.getAppContext().getResources().getString(R.string.sync_time), R.drawable.ic_tbsj));
        } else if (TypeBean.getType19().equals(sampleName)) {
            // Type19, Type20 and Type21 build the same list: the editor entry, then the two WOYAO
            // entries only when isCoolLed() is false and Config.languageIsChinese is true, then
            // MENU_BABY_SETTING, giving 4 or 2 entries. Unlike Type11, isCoolLedV2() is not
            // consulted and no MENU_MUSIC_RHYTHM entry exists here.
            listMenus.add(new FrontPageMenu(MenuType.MENU_YIJIAN_EDITOR, MyApplication.getAppContext().getResources().getString(R.string.str_yjbj), R.drawable.home_edit_item));
            // The isCoolLed test wraps the language test, the reverse of the Type11 nesting. Both
            // orders add the pair only when both conditions hold.
            if (!terminal.isCoolLed()) {
                if (Config.languageIsChinese) {
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_ZHENGQIAN, MyApplication.getAppContext().getResources().getString(R.string.make_money), R.drawable.home_adve_item));
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_EXTENSION, MyApplication.getAppContext().getResources().getString(R.string.str_promotion), R.drawable.home_release_item));
                }
            }
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else if (TypeBean.getType20().equals(sampleName)) {
            listMenus.add(new FrontPageMenu(MenuType.MENU_YIJIAN_EDITOR, MyApplication.getAppContext().getResources().getString(R.string.str_yjbj), R.drawable.home_edit_item));
            if (!terminal.isCoolLed()) {
                if (Config.languageIsChinese) {
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_ZHENGQIAN, MyApplication.getAppContext().getResources().getString(R.string.make_money), R.drawable.home_adve_item));
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_EXTENSION, MyApplication.getAppContext().getResources().getString(R.string.str_promotion), R.drawable.home_release_item));
                }
            }
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else if (TypeBean.getType21().equals(sampleName)) {
            listMenus.add(new FrontPageMenu(MenuType.MENU_YIJIAN_EDITOR, MyApplication.getAppContext().getResources().getString(R.string.str_yjbj), R.drawable.home_edit_item));
            if (!terminal.isCoolLed()) {
                if (Config.languageIsChinese) {
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_ZHENGQIAN, MyApplication.getAppContext().getResources().getString(R.string.make_money), R.drawable.home_adve_item));
                    listMenus.add(new FrontPageMenu(MenuType.MENU_WOYAO_EXTENSION, MyApplication.getAppContext().getResources().getString(R.string.str_promotion), R.drawable.home_release_item));
                }
            }
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else if (TypeBean.getType24().equals(sampleName)) {
            // Type24 yields a single entry. It uses MENU_ZHINENG_HENGWEN like Type13, but with the
            // str_keep_warm label instead of str_znhw.
            listMenus.add(new FrontPageMenu(MenuType.MENU_ZHINENG_HENGWEN, MyApplication.getAppContext().getResources().getString(R.string.str_keep_warm), R.drawable.home_gridview_item17));
        } else if (TypeBean.getType25().equals(sampleName) || TypeBean.getType27().equals(sampleName)) {
            if (TypeBean.getType25().equals(sampleName)) {
                // Each of the two names stores its own value under "type", and both then get the
                // same six entries.
                SharedPreferencesUtils.putString("type", TypeBean.getType25());
            } else if (TypeBean.getType27().equals(sampleName)) {
                SharedPreferencesUtils.putString("type", TypeBean.getType27());
            }

            // Six entries: the Type8/Type23 list without MENU_SELF_LISTENING.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SPORT, MyApplication.getAppContext().getResources().getString(R.string.sports), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
        } else {
            // Any sample name that matches no test above ends here and gets eight entries. No
            // "type" preference is written on this path, so the value stored by an earlier call
            // stays in place.
            listMenus.add(new FrontPageMenu(MenuType.MENU_PINPOINT, MyApplication.getAppContext().getResources().getString(R.string.gps), R.drawable.home_gridview_item1));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABYMEWS, MyApplication.getAppContext().getResources().getString(R.string.message), R.drawable.home_gridview_item2, unReadLogCount));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SELF_LISTENING, MyApplication.getAppContext().getResources().getString(R.string.safe_listening), R.drawable.home_gridview_item3));
            listMenus.add(new FrontPageMenu(MenuType.MENU_ANQUAN_WEILAN, MyApplication.getAppContext().getResources().getString(R.string.fence), R.drawable.home_gridview_item4));
            listMenus.add(new FrontPageMenu(MenuType.MENU_TRACK_REPLAY, MyApplication.getAppContext().getResources().getString(R.string.history_trace), R.drawable.home_gridview_item11));
            listMenus.add(new FrontPageMenu(MenuType.MENU_SPORT, MyApplication.getAppContext().getResources().getString(R.string.sports), R.drawable.bb_sb_jkjb));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_SETTING, MyApplication.getAppContext().getResources().getString(R.string.baby_manager), R.drawable.home_gridview_item10));
            listMenus.add(new FrontPageMenu(MenuType.MENU_BABY_XUFEI, MyApplication.getAppContext().getResources().getString(R.string.device_recharge), R.drawable.home_gridview_item14));
        }
        // The ArrayList was created in this call, so the caller may add, remove or reorder entries
        // without affecting later calls.
        return listMenus;
    }
}
