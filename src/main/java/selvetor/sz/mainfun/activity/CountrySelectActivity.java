/*
 * Shows a searchable, letter-indexed list of countries and returns the one the user taps. Rows are
 * built by pairing, by index, the names in benguo, the values in code and the names from the
 * country_name string resource, then sorted with PinyinComparator and shown through
 * CountrySelectAdapter. Typing in the filter box narrows the rows by name, pinyin or code, and
 * touching a SideBar letter scrolls to that letter's first row. A tap writes the choice to
 * preferences under keys picked by whichever mode flag is set, then finishes with RESULT_OK and
 * the "Countrycode" and "country" extras. initView must run before initViews, since it assigns the
 * views initViews uses.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.SortModel;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.CountrySelectAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.CharacterParser;
import selvetor.sz.mainfun.utils.PinyinComparator;
import selvetor.sz.mainfun.view.ClearEditText;
import selvetor.sz.mainfun.view.SideBar;

/**
 * 选择国家
 */

public class CountrySelectActivity extends BaseActivity {

    /**
     * Holds the rows currently on screen. Item clicks and sidebar jumps both take positions from
     * it, so they follow the filtered list rather than SourceDateList.
     */
    private CountrySelectAdapter adapter;
    /**
     * Filter box; every text change calls filterData with its full contents.
     */
    private ClearEditText mClearEditText;
    private ListView sortListView;
    private SideBar sideBar;
    /**
     * Handed to the SideBar in initViews through setTextView.
     */
    private TextView dialog;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full row list, built and sorted once in initViews. filterData copies matching rows out of it
     * and hands it back unchanged when the filter is empty.
     */
    private List<SortModel> SourceDateList;

    /**
     * Code of the last tapped row; saved to preferences and returned as the "Countrycode" extra.
     */
    private String Countrycode;
    /**
     * name_eg of the last tapped row; saved to preferences and returned as the "country" extra.
     */
    private String country;

    private PinyinComparator pinyinComparator;
    /**
     * Filled from the country_name string array resource; its length decides how many rows
     * filledData builds, so code and benguo must be at least that long.
     */
    public String[] country_Name;
    /**
     * Value of the launching intent's "register" extra, read in initView.
     */
    private String register;

    /**
     * Read by index in filledData as this.code[i], because the parameter named code there hides
     * this field. Entry i ends up in the same row as benguo[i] and country_Name[i].
     */
    private String[] code = {"86", "216", "998", "269", "351", "227",
            "375", "1809", "56", "1264", "1345", "502", "55", "258", "597",
            "223", "967", "27", "62", "63", "973", "1784", "852", "592",
            "996", "253", "48", "7", "1649", "1268", "680", "57", "243",
            "966", "40", "387", "242", "389", "670", "54", "228", "974",
            "595", "1671", "244", "84", "98", "374", "590", "965", "506",
            "676", "94", "82", "963", "376", "41", "1664", "254", "268",
            "975", "372", "238", "599", "47", "224", "261", "218", "298",
            "234", "90", "886", "977", "53", "92", "250", "995", "226",
            "353", "91", "856", "58", "377", "352", "1876", "357", "213",
            "93", "964", "992", "1758", "507", "1340", "423", "232", "32",
            "970", "44", "504", "266", "221", "687", "222", "251", "855",
            "971", "245", "382", "960", "231", "220", "34", "508", "60",
            "66", "240", "689", "1242", "686", "65", "61", "230", "46",
            "49", "594", "256", "257", "233", "267", "421", "1284", "30",
            "679", "972", "596", "598", "373", "236", "229", "359", "20",
            "994", "1869", "95", "685", "252", "350", "52", "503", "263",
            "265", "420", "591", "386", "64", "853", "248", "43", "1721",
            "1684", "976", "370", "1", "682", "299", "211", "675", "45",
            "593", "212", "678", "677", "673", "249", "355", "1246", "247",
            "239", "358", "1473", "962", "356", "33", "264", "381", "235",
            "225", "262", "241", "1767", "81", "1868", "380", "255", "993",
            "961", "968", "39", "385", "1787", "509", "260", "51", "36",
            "354", "237", "505", "31", "880", "501", "1441", "297", "371",
            "378", "4", "850", "331", "383"
    };
    /**
     * Passed to filledData as its code parameter and stored with setName; entry i lines up with
     * code[i] and with entry i of the country_name resource.
     */
    private String[] benguo = {"中国大陆", "تونس", "O'zbekiston", "جزر القمر", "Portugal",
            "Niger", "Беларусь", "Dominicaanse Republiek", "Chile", "Anguilla",
            "Cayman Islands", "Guatemala", "Brasil", "Moçambique", "Suriname",
            "Mali", "يمني", "i-South Africa", "Indonesia", "Pilipinas",
            "البحرين", "Saint Vincent and the Grenadines",
            "中華人民共和國香港特別行政區", "Guyana", "Киргизия",
            "جيبوتي", "Polska", "Россия",
            "Turks and Caicos Islands", "Antigua and Barbuda",
            "Palau", "Colombia", "congo-Kinshasa", "العربية السعودية",
            "România", "Bosna i Hercegovina", "Congo-Brazzaville", "Македонија",
            "Timor Leste", "Argentina", "République Togolaise", "قطر",
            "Paraguay", "Guam", "Angola", "Việt Nam", "ایران",
            "Հայաստան", "Guadeloupe", "الكويت", "Costa Rica",
            "Tonga", "ශ්රී ලංකා", "한국", "سوريا",
            "Andorra", "Schweiz", "Montserrat", "Kenya", "Swaziland",
            "Bhutan", "Eesti", "Cape",
            "Caribisch Nederland", "Norge", "Guinée", "Madagascar", "ليبيا",
            "Færøerne", "Nigeria", "Türkiye", "中国台灣", "नेपाल",
            "Cuba", "Pakistan", "Rwanda", "საქართველო", "BurkinaFaso",
            "Ireland", "India", "ລາວ", "Venezuela",
            "Monaco", "Lëtzebuerg", "Jamaica", "Κύπρος", "الجزائر",
            "افغانستان", "العراق", "Ҷумҳурии Тоҷикистон",
            "St. Lucia", "Panamá", "British Virgin Islands",
            "Liechtenstein", "Sierra Leone", "België",
            "الأراضي الفلسطينية", "United Kingdom", "Honduras",
            "Lesotho", "Sénégal", "Nouvelle-Calédonie",
            "موريتانيا", "ኢትዮጵያ", "កម្ពុជា",
            "الأمارات العربية المتحدة",
            "Guinée-Bissau", "Црна Гора", "Maldives",
            "Liberia", "Gambia", "España",
            "Saint Pierre and Miquelon", "Malaysia", "ไทย",
            "Guinée équatoriale", "Polynésie française", "Bahamas",
            "Kiribati", "Singapura", "Australia",
            "Mauritius", "Sverige", "Deutschland",
            "Guyane française", "Uganda", "Burundi",
            "Ghana", "Botswana", "Slovensko", "United States Virgin Islands",
            "Ελλάδα", "Fiji", "ישראל", "Martinique",
            "Uruguay", "Republica Moldova",
            "République Centrafricaine", "Benin",
            "български", "مصر", "Azərbaycan",
            "Saint Kitts and Nevis", "မြန်မာ",
            "Samoa", "Soomaaliya", "Gibraltar", "México", "El Salvador",
            "Zimbabwe", "Malawi", "český", "Bolivia",
            "Slovenija", "new Zealand", "中華人民共和國澳門特別行政區", "Seychelles", "Österreich",
            "Sint Maarten (Nederlandse deel)", "American Samoa", "Монгол",
            "Lietuva", "United States", "Cook Islands",
            "Greenland", "جنوب السودان", "Papouasie Nouvelle Guinée", "Danmark",
            "Ecuador", "المغرب", "Vanuatu",
            "Solomon Islands", "Brunei", "سودان",
            "Shqipëri", "Barbados", "Ascension",
            "São Tomé e Príncipe", "Suomi",
            "Grenada", "الأردن", "malta", "France", "Namibia",
            "Србија", "Tchad", "Côte d'Ivoire",
            "La Réunion", "Gabon",
            "dominica", "日本", "Trinidad and Tobago",
            "Україна", "Tanzania", "Türkmenistan", "لبنان", "عمان",
            "Italia", "Hrvatska", "Puerto Rico", "Haïti", "Zambia",
            "Perú", "Magyarország", "Ísland", "Cameroon", "Nicaragua",
            "Nederland", "বাংলাদেশ", "Belize", "Bermuda Is",
            "Aruba", "Latvija", "San Marino",
            "دبي", "조선민주주의인민공화국", "Кыргыз Республикасы", "Kosova"};

    /**
     * English names in the same order as benguo, e.g. index 0 is China for 中国大陆 and index 1 is
     * Tunisia for تونس.
     */
    public String[] cn_eg = {"China", "Tunisia", "Uzbekistan",
            "Comoros", "Portugal", "Niger", "Belarus", "Dominicaanse Republiek",
            "Chile", "Anguilla", "Cayman Islands",
            "Guatemala", "Brazil", "Mozambique", "Suriname", "Mali",
            "Yemeni", "South Africa", "Indonesia", "Pilipinas",
            "Bahrain", "Saint Vincent and the Grenadines",
            "Hong Kong SAR China", "Guyana", "kyrgyzstan",
            "Djibouti", "poland", "russia",
            "Turks and Caicos Islands", "Antigua and Barbuda",
            "Palau", "Colombia", "congo-Kinshasa",
            "Saudi Arabia", "Romania", "Bosnia and Herzegovina",
            "Congo-Brazzaville", "Macedonia", "Timor Leste",
            "Argentina", "Togo", "Qatar",
            "Paraguay", "Guam", "Angola", "Vietnam", "Iran", "Armenia",
            "Guadeloupe", "Kuwait", "Costa Rica",
            "Tonga", "Sri Lanka", "south korea",
            "Syria", "Andorra", "Switzerland", "Montserrat",
            "Kenya", "Swaziland", "Bhutan", "Estonia", "Cape",
            "Caribbean Netherlands", "Norway", "guinea",
            "Madagascar", "Libya", "the faroe islands",
            "Nigeria", "Turkiye", "Taiwan", "नेपाल",
            "Cuba", "Pakistan", "Rwanda", "Georgia",
            "BurkinaFaso", "Ireland", "India",
            "Laos", "Venezuela", "Monaco", "Luxembourg", "Jamaica",
            "Cyprus", "Algeria", "Afghanistan", "Iraq",
            "tajikistan", "St. Lucia",
            "Panama", "British Virgin Islands",
            "Liechtenstein", "Sierra Leone", "Belgium",
            "Palestinian territories", "United Kingdom",
            "Honduras", "Lesotho", "senegal",
            "new caledonia", "Mauritania",
            "Ethiopia", "Kampuchea (Cambodia )",
            "United Arab Emirates", "guinea bissau", "Montenegro",
            "Maldives", "Liberia", "Gambia",
            "Spain", "Saint Pierre and Miquelon", "Malaysia",
            "Thailand", "equatorial guinea",
            "french polynesia", "Bahamas", "Kiribati",
            "Singapura", "Australia", "Mauritius",
            "Sweden", "Germany", "French Guiana", "Uganda",
            "Burundi", "Ghana", "Botswana", "Slovensko",
            "United States Virgin Islands", "Greece",
            "Fiji", "lsrael", "Martinique",
            "Uruguay", "Moldova",
            "Central African Republic", "Benin", "Bulgaria",
            "Egypt", "Azerbaijan", "Saint Kitts and Nevis",
            "Myanmar(Burma)", "Samoa", "Somalia",
            "Gibraltar", "Mexico", "El Salvador", "Zimbabwe",
            "Malawi", "czech", "Bolivia", "Slovenia", "new Zealand", "Macau SAR china",
            "Seychelles", "Austria", "Sint Maarten (Nederlandse deel)",
            "American Samoa", "Mongolia", "Lietuva",
            "United States", "Cook Islands", "Greenland",
            "South Sudan", "Papouasie Nouvelle Guinea",
            "Denmark", "Ecuador", "Morocco",
            "Vanuatu", "Solomon Islands", "Brunei",
            "Sudan", "Albania", "Barbados",
            "Ascension", "sao tome and principe",
            "Finland", "Grenada", "Jordan",
            "malta", "France", "Namibia", "Serbia",
            "Tchad", "Republic of Ivory Coast",
            "Réunion", "Gabon", "dominica",
            "Japan", "Trinidad and Tobago", "Ukraine",
            "Tanzania", "Turkmenistan", "Lebanon", "Oman",
            "Italy", "Croatia", "Puerto Rico", "Haiti",
            "Zambia", "Peru", "Hungary", "Iceland", "Cameroon",
            "Nicaragua", "Netherlands", "Bangladesh", "Belize",
            "Bermuda Is", "Aruba", "Latvija", "San Marino",
            "Dubai", "North Korea", "Kyrgyzstan", "Kosovo"};
    public String[] cn_ru = {" китай", "тунис", "узбекистан", "коморские острова", "португалия", "нигер",
            "беларусь", "Dominicaanse Republiek", "чили", "ангилья", "каймановы острова",
            "гватемала", "- бразил", "мозамбик", "суринам", "мали", "в йемене", "южная африка",
            "в индонезии", "филиппин", "бахрейн", "сент - винсент и гренадины",
            "гонконг", "гайана", "кыргызстан", "джибути", "польша", "в россии",
            "острова тёркс и кайкос", "антигуа и барбуда", "палау", "колумбия",
            "демократической республикиконго", "саудовская аравия", "румыния", "я - герцеговины босна",
            "республика конго", "македонија", "тимор - лешти", "аргентина", "в того",
            "катар", "парагвай", "гуам", "ангола", "вьетнам", "иран", "армения",
            "гваделупа", "кувейт", "коста - рика", "тонга", "ශ්රී ලංකා", "южная корея",
            "в сирии", "андорра", "Швейцария", "монтсеррат", "кения", "свазиленд", "бутан",
            "Эстония", "мыс", "кюрасао", "Норвегия\u00A0", "гвинея", "мадагаскар", "ливия",
            "фарерские острова", "нигерия", "Турция\u00A0", "тайвань", "नेपाल", "куба", "пакистан",
            "руанда", "грузия", "BurkinaFaso", "дублин, 2", "индия", "ລາວ",
            "венесуэла", "монако", "люксембург", "ямайка", "k, руб?", "алжир",
            "в афганистане", "ирак", "таджикистан", "сент - люсия", "панама", "британские виргинские острова",
            "лихтенштейн", "- сьерра леоне", "в бельгии", "палестинские территории", "соединенное королевство",
            "гондурас", "лесото", "сенегал", "новая каледония",
            "мавритания", "ኢትዮጵያ", "កម្ពុជា", "объединенные арабские эмираты", "гвинея - бисау",
            "црна - гора", "мальдивские острова", "в либерии", "гамбия", "испания",
            "Сент - Микелон", "малайзия", "ประเทศไทย", "экваториальная гвинея", "французская полинезия",
            "багамские острова", "кирибати", "сингапура", "австралия", "маврикий", "Швеция",
            "в германии", "Французская Гвиана французская", "уганда", "бурунди", "гана", "ботсвана", "Словакия",
            "виргинские острова соединенных штатов", "греция", "фиджи", "Израиль", "мартиники", "уругвай",
            "молдова", "в центральной африке", "бенин", "в болгарии", "египет", "Azərbaycan", "сент - китс и невис", "မြန်မာ", "самоа",
            "сомали", "гибралтар", "мексика", "сальвадор", "зимбабве", "малави", "чешская", "боливия", "словении", "новая зеландия",
            "макао", "сейшельские острова", "австрия", "Сен - Мартен (Нидерландские часть)",
            "американское самоа", "монгол улс", "Литва", "соединенные штаты", "острова кука",
            "в гренландии", "южный судан", "Папуа - Новая Гвинея", "дания", "эквадор",
            "марокко", "вануату", "соломоновы острова", "бруней", "судан", "Shqip - ри", "барбадос",
            "остров вознесения", "Сан - Томе и принц", "Сомали\u00A0", "гренада", "иордания",
            "мальта", "франция", "намибия", "србија", "Чад", "кот д 'ивуар", "сессии",
            "габон", "доминика", "япония", "тринидад и тобаго", "украина", "танзания", "туркменистан",
            "ливан", "оман", "италия", "Хорватия", "пуэрто - рико", "гаити", "замбия", "перу",
            "венгрия", "финляндия", "камерун", "никарагуа", "Нидерланды", "বাংলাদেশ", "беличе",
            "бермудские острова", "аруба", "Латвия", "сан - марино", "в дубае"};

    private String[] cn = {"中国大陆", "突尼斯", "加纳", "科摩罗", "葡萄牙", "尼日尔", "白俄罗斯", "多米尼加共和国",
            "智利", "安圭拉", "开曼群岛", "危地马拉", "巴西", "莫桑比克", "苏里南", "马里", "也门", "南非共和国",
            "印度尼西亚", "菲律宾", "巴林", "圣文森特岛", "中华人民共和国香港特别行政区", "圭亚那", "吉尔吉斯",
            "吉布提", "波兰", "俄罗斯", "特克斯和凯科斯群岛", "安提瓜和巴布达岛", "帕劳", "哥伦比亚", "刚果",
            "沙特阿拉伯", "罗马尼亚", "波黑", "刚果布", "马其顿共和国", "东帝汶", "阿根廷", "多哥共和国", "卡塔尔",
            "巴拉圭", "关岛", "安哥拉", "越南", "伊朗", "亚美尼亚国", "瓜德罗普岛", "科威特", "哥斯达黎加", "汤加",
            "僧伽罗", "韩国", "叙利亚", "安道尔", "瑞士", "蒙特塞拉特岛", "肯尼亚", "斯威士兰", "不丹", "爱沙尼亚",
            "海角", "荷兰", "挪威", "几内亚", "马达加斯加", "利比亚", "法罗群岛", "尼日利亚", "土耳其", "中国台湾",
            "尼泊尔", "古巴", "巴基斯坦", "卢旺达", "格鲁吉亚", "法纳", "爱尔兰", "印度", "老挝", "委内瑞拉", "摩纳哥",
            "卢森堡", "牙买加", "塞浦路斯", "阿尔及利亚", "阿富汗", "伊拉克", "塔吉克", "圣露西亚", "巴拿马",
            "英属维尔京群岛", "列支敦士登", "塞拉利昂 ", "比利时", "巴勒斯坦领土", "大不列颠联合王国", "洪都拉斯",
            "莱索托", "塞内加尔", "新喀里多尼亚", "毛里塔尼亚", "阿姆哈拉", "柬埔寨", "阿拉伯联合酋长国", "几内亚比绍",
            "黑山共和国", "马尔代夫", "利比里亚", "冈比亚", "西班牙", "圣皮埃尔和密克隆", "泰国", "赤道几内亚",
            "法属波利尼西亚", "巴哈马", "基里巴斯", "新加坡", "澳大利亚", "毛里求斯", "瑞典", "德国", "法属圭亚那法国",
            "乌干达", "布隆迪", "加纳", "博茨瓦纳", "斯洛伐克", "美属维尔京群岛", "希腊", "斐济", "以色列", "马提尼克",
            "乌拉圭", "摩尔多瓦共和国", "中非共和国", "贝宁", "保加利亚", "埃及", "阿塞拜疆马纳特", "圣基茨岛和尼维斯",
            "缅甸", "东萨摩亚(美)", "索马里", "直布罗陀", "墨西哥", "萨尔瓦多", "津巴布韦", "马拉维", "捷克",
            "玻利维亚", "斯洛文尼亚", "新西兰", "中华人民共和国澳门特别行政区", "塞舌尔", "奥地利", "圣马丁岛（荷属部分）",
            "美国萨摩亚", "蒙古", "立陶宛", "美国", "库克群岛", "格陵兰岛", "苏丹南部", "巴布亚新几内亚", "丹麦",
            "厄瓜多尔", "摩洛哥", "瓦努阿图", "所罗门群岛", "文莱", "苏丹", "阿尔巴尼亚", "巴巴多斯", "阿森松",
            "圣多美和普林西比", "芬兰", "格林纳达", "约旦", "马耳他", "法国", "纳米比亚", "塞尔维亚", "乍得",
            "科特迪瓦共和国", "留尼旺", "加蓬", "多米尼加共和国", "日本", "特立尼达和多巴哥", "乌克兰", "坦桑尼亚",
            "土库曼斯坦", "黎巴嫩", "阿曼", "意大利", "克罗地亚", "波多黎各", "海地", "赞比亚", "秘鲁", "匈牙利",
            "冰岛", "喀麦隆", "尼加拉瓜", "荷兰", "孟加拉塔卡", "伯利兹", "百慕大群岛", "阿鲁巴岛", "拉脱维亚",
            "圣马力诺", "迪拜", "朝鲜民主主义人民共和国", "吉尔吉斯坦", "科索沃"};
    /**
     * Builds the whole screen on creation; no state is restored from savedInstanceState here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_countryselect);
        // The layout is already set, so its views exist while the base class runs its onCreate.
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the view fields assigned in initView are in place.
        initViews();
    }

    /**
     * Linear search for the first element equal to find. Returns its index or -1 when absent, e.g.
     * getIndex(code, "216") returns 1. A null element in str throws NullPointerException, since
     * equals is called on the element.
     */
    private int getIndex(String[] str, String find) {
        for (int i = 0; i < str.length; i++) {
            if (str[i].equals(find)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the views from the layout set in onCreate and reads the "register" extra. initViews
     * dereferences sideBar, sortListView and mClearEditText, so it throws NullPointerException if
     * this has not run first.
     */
    @Override
    public void initView() {
        sideBar = (SideBar) findViewById(R.id.select_country_sidrbar);
        dialog = (TextView) findViewById(R.id.select_country_dialog);
        mClearEditText = (ClearEditText) findViewById(R.id.select_country_filter_edit);
        sortListView = (ListView) findViewById(R.id.select_country_lvcountry);
        register = getIntent().getStringExtra("register");
    }

    private void initViews() {
        // Shared static flag, set to false each time this screen builds its list.
        Config.ISSELECTCOUNTRY = false;
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        // The sidebar shows the touched letter in this TextView.
        sideBar.setTextView(dialog);
        // adapter is read when a letter changes, not when the listener is registered, so its
        // assignment further down in this method is already in place.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that section letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        // A tap records the choice, stores it and closes the screen with a result.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current, possibly filtered, list, so the row
                // comes from the adapter and not from SourceDateList.
                Countrycode = ((SortModel) adapter.getItem(position)).getCode();
                country = ((SortModel) adapter.getItem(position)).getName_eg();

                // Only the first flag that is true picks the keys: ISLOGIN wins over ISSOS, then
                // ISWATCH, then ISFAMILY. If none is set, nothing is saved, but the result below
                // is still returned.
                if (AppSettings.getPrefString(CountrySelectActivity.this, Config.ISLOGIN, false)) {
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY", country);
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY_CODE", Countrycode);
                } else if (AppSettings.getPrefString(CountrySelectActivity.this, Config.ISSOS, false)) {
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY_SOS", country);
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY_CODE_SOS", Countrycode);

                } else if (AppSettings.getPrefString(CountrySelectActivity.this, Config.ISWATCH, false)) {
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY_WATCH", country);
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY_CODE_WATCH", Countrycode);
                } else if (AppSettings.getPrefString(CountrySelectActivity.this, Config.ISFAMILY, false)) {
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY_FAMILY", country);
                    AppSettings.setPrefString(CountrySelectActivity.this, "COUNTRY_CODE_FAMILY", Countrycode);
                }
                // The caller gets the code and the name_eg text, which for the extra China row is
                // always 中国大陆 whatever the resource language.
                Intent i = new Intent();
                i.putExtra("Countrycode", Countrycode);
                i.putExtra("country", country);
                setResult(RESULT_OK, i);
                // Closing right after setResult delivers the chosen country to the caller's
                // onActivityResult.
                finish();
            }
        });
        // Names in this resource become each row's name_eg, the text that filtering searches and
        // that the tap handler returns.
        country_Name = getResources().getStringArray(R.array.country_name);
        // benguo goes in as filledData's code parameter (stored with setName) and the resource
        // names as date (stored with setName_eg).
        SourceDateList = filledData(benguo, country_Name);

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // The adapter starts with the full sorted list; filterData later swaps in filtered lists
        // through updateListView.
        adapter = new CountrySelectAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

        // Refilters on every edit; only onTextChanged does work, the other two callbacks are
        // empty.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gets the whole current text, not only the changed part, so each call filters
                // SourceDateList from scratch.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds one row per entry of date. Row i takes its name from code[i], its name_eg from
     * date[i], its code from this.code[i], and its sort letter from the first character of
     * date[i]'s pinyin. Any date entry equal to one of the four China spellings also produces an
     * extra row just before its regular one, so that country appears twice.
     */
    private List<SortModel> filledData(String[] code, String[] date) {
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < date.length; i++) {
            SortModel sb = new SortModel();
            SortModel sb2 = new SortModel();
            // The extra row has name_eg fixed to 中国大陆 and sort letter "+", whichever of the four
            // spellings matched.
            if (date[i].equals("中国大陆") || date[i].equals("中国") || date[i].equals("China") || date[i].equals("китай")) {
                sb2.setName(code[i]);
                sb2.setName_eg("中国大陆");
                sb2.setCode(this.code[i]);
                sb2.setSortLetters("+");
                mSortList.add(sb2);
            }
            // Regular row for entry i, built for every entry, including the one that also produced
            // the extra row.
            sb.setName(code[i]);
            sb.setName_eg(date[i]);
            sb.setCode(this.code[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Takes the first pinyin character in upper case, e.g. "india" gives "I". The pinyin
            // must be non-empty, because substring(0, 1) throws on an empty string.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // Rows whose initial is a Latin letter are grouped under that letter for the
                // sidebar and the comparator.
                sb.setSortLetters(sortString.toUpperCase());
            } else {
                // Initials that are not A–Z, such as digits, symbols or letters from other
                // scripts, all fall under "+".
                sb.setSortLetters("+");
            }
            // Rows keep the order of date here; initViews sorts them afterwards.
            mSortList.add(sb);
        }
        return mSortList;

    }

    /**
     * Rebuilds the visible list from SourceDateList for the given filter text and re-sorts it.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();

        // An empty filter shows the full list again; the same list object is handed to the
        // adapter, not a copy.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                // Lower-cased and trimmed, so the substring test below ignores case and outer
                // spaces in the name.
                String name = sortModel.getName_eg().toLowerCase().trim();
                String code = sortModel.getCode();
                // A row matches if its name contains the filter, its name's pinyin starts with the
                // filter as typed (not lower-cased), or its code contains the filter. Typing "86",
                // for example, matches the codes 86, 886 and 1868 and both China rows.
                if (name.indexOf(filterStr.toString().toLowerCase()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString()) ||
                        code.indexOf(filterStr.toString().toLowerCase()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // Filtered rows are copied out of the sorted source in order, and sorting again keeps the
        // sidebar sections together in either case.
        Collections.sort(filterDateList, pinyinComparator);
        // Positions used by item clicks and sidebar jumps refer to this list from now on.
        adapter.updateListView(filterDateList);
    }

    /**
     * Empty: the list is built in initViews.
     */
    @Override
    public void initData() {
    }

    /**
     * Empty: selection goes through the list's item-click listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing with incoming messages.
     */
    @Override
    public void processMessage(Message msg) {

    }
}
