/*
 * Shows the supported cities as an expandable list grouped by the first letter of their pinyin,
 * and saves the city the user taps as the selected area. onResume registers a location broadcast
 * receiver and, when the adapter holds no data, queries the city list. handleCityResult buckets
 * the result into CityGroup entries, with the GPS city group first, "#" second and the letter
 * groups after, and each child row shows up to three cities. A location broadcast or the relocate
 * button replaces the single city in the GPS group. Back is blocked until a city has been chosen.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRExpandableListView;
import com.brivezo.jindian.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Area;
import com.brivezo.model.City;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.ExpandableAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 切换城市页面
 */
public class ActivityChooseCity extends ActivityBaseCommonTitle 
implements AbsListView.OnScrollListener,
LocationReceiver.IOnReceivedLocationListener,View.OnClickListener,IOnRefreshListener,
ExpandableListView.OnGroupClickListener{

    /**
     * Id of the "正在定位" placeholder city; AdapterCity.onClick ignores cells holding this id, so the
     * placeholder can never become the selection.
     */
    private static final String INVALID_CITY_ID = "-1";

    /**
     * Name of the group holding the single GPS city or the placeholder; performLocatedSuccess
     * checks it on group 0 before replacing that group's city, and the group sort keeps it first.
     */
    private static final String TAG_LIST_GPS_CITY = "GPS定位城市";
    /**
     * Group key for cities whose pinyin is null or empty, produced by getCityFirstLetter; the
     * group sort places it right after the GPS group.
     */
    private static final String TAG_CITY_NO_PINYIN = "#";
    
    private PRExpandableListView lv;
    private AdapterCity mAdapterCity;
    
    private LocationReceiver locationReceiver;
    
    /**
     * Header overlaid on the top of the list, kept in sync in onScroll with the name of the group
     * that owns the topmost visible row.
     */
    private View layCityGroupFloat;
    private TextView tvGroupNameFloat;
    private ProgressBar progressRelocate;
    private Button btnRelocate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_choose_city);
        
        // Locating starts on create so a fix may already exist when the city list arrives;
        // handleCityResult and performLocatedSuccess read MapLocationManager.isGPSLocated().
        MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance);
        
        // Built before initView because the list is bound to this adapter there.
        mAdapterCity = new AdapterCity(mContext);
        
        initView();
    }
    
    private void initView(){
        layCityGroupFloat = findViewById(R.id.lay_group_float);
        layCityGroupFloat.setVisibility(View.VISIBLE);
        tvGroupNameFloat = (TextView)layCityGroupFloat.findViewById(R.id.tv_group_name);
        
        lv = (PRExpandableListView)findViewById(R.id.lv);
        lv.setAdapter(mAdapterCity);
        lv.setLoadingTip("正在查询城市列表，请稍候...");
        lv.setNoDataTip("亲，目前还没获取到城市列表\n请您下拉刷新试试吧～");
        lv.setIOnRefreshListener(this);
        lv.setOnScrollListener(this);
        lv.setOnGroupClickListener(this);
        
        addRelocateView();
    }
    
    /**
     * The relocate button and its spinner are added to the root view, aligned to the parent's
     * right. The spinner starts hidden; onClick and performLocatedSuccess swap which of the two is
     * visible.
     */
    private void addRelocateView(){
        View view = View.inflate(mContext, R.layout.layout_choose_city_relocate, null);
        btnRelocate = (Button) view.findViewById(R.id.btn_relocate);
        btnRelocate.setOnClickListener(this);
        progressRelocate = (ProgressBar) view.findViewById(R.id.progress_relocate);
        progressRelocate.setVisibility(View.GONE);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        
        getRootView().addView(view, lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Registered here and removed in onPause, so location broadcasts are only handled while
        // the page is in the foreground.
        registerLocationReceiver();
        
        // Only an empty adapter triggers a query, so returning to the page keeps the loaded list
        // instead of fetching again.
        if(mAdapterCity.isEmpty()){
            lv.showLoadingProgress();
            sendQueryCitys();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        unregisterLocationReceiver();
    }
    
    private void registerLocationReceiver(){
        // The null check prevents a second registration; unregisterLocationReceiver clears the
        // field so the next onResume creates a new receiver.
        if(locationReceiver == null){
            locationReceiver = new LocationReceiver(this);
            
            //注册定位广播的过滤器
            IntentFilter intentFilter = new IntentFilter(MapLocationManager.ACTION_GPS_LOCATED);
            registerReceiver(locationReceiver, intentFilter);
        }
    }
    
    private void unregisterLocationReceiver(){
        if(locationReceiver != null){
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
        if(firstVisibleItem == 0){
            //最上面的Group不需要浮动⬆的Group
            layCityGroupFloat.setVisibility(View.GONE);
        }
        
        /*
         * 展开状态下，上面的组是浮动⬆的，也要滑动时更新悬浮的组显示
         * 收起状态时，悬浮组和所有组同等对待
         */
        int npos = view.pointToPosition(0, 0);
        // pointToPosition(0, 0) yields the flat position of the row at the list's top-left, or
        // INVALID_POSITION when no row is there. The packed group index is range-checked before
        // getGroup. Example: if the top row is a child row of group "B", groupPos is B's index and
        // the header shows "B".
        if(npos != AbsListView.INVALID_POSITION){
            //获取ListView上面的group和child的索引值
            long pos = lv.getExpandableListPosition(npos);
            //Group组索引
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            if(groupPos >= 0 && groupPos < mAdapterCity.getGroupCount()){
                CityGroup group = mAdapterCity.getGroup(groupPos);
                //拿到ListView此时列表最上面的组
                if(group != null){
                    //显示浮动⬆组的界面
                    layCityGroupFloat.setVisibility(View.VISIBLE);
                    //改变组名
                    tvGroupNameFloat.setText(group.group);
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the relocate button uses this listener; city cells report to AdapterCity.onClick
        // instead.
        switch (v.getId()) {
        case R.id.btn_relocate:
            /*
             * 重新定位逻辑比较简单，先将progressbar显示，隐藏btn，开始GPS定位
             * 广播发现变化时在进行状态更新
             */
            progressRelocate.setVisibility(View.VISIBLE);
            // The button stays hidden and the spinner shown until a location broadcast reaches
            // performLocatedSuccess, which reverses both.
            btnRelocate.setVisibility(View.GONE);
            startGPSLocate();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onReceivedLocation() {
        performLocatedSuccess();
    }
    
    @Override
    public void onRefresh() {
        //重新查询数据
        sendQueryCitys();
    }
    
    @Override
    public void loadMore() {
    }
    
    /**
     * Runs on every location broadcast. It restores the button, then, if the list is loaded and
     * group 0 is the GPS group, puts in the city LocationHelper matches against all loaded cities,
     * or the placeholder when there is no fix or no match.
     */
    private void performLocatedSuccess(){
        progressRelocate.setVisibility(View.GONE);
        btnRelocate.setVisibility(View.VISIBLE);
        
        if(!mAdapterCity.isEmpty()){
            List<CityGroup> data = mAdapterCity.getData();
            if(!CollectionUtil.isEmpty(data)){
                if(TAG_LIST_GPS_CITY.equals(data.get(0).group)){
                    //GPS定位成功后，改变ListView里GPS定位的Item信息
                    City city = new City();
                    
                    // getCityData flattens every group, the GPS group included, into one list for
                    // matching.
                    City GPSCity = LocationHelper.getGPSCity(mContext, mAdapterCity.getCityData());
                    if(MapLocationManager.isGPSLocated() && GPSCity != null){
                        city = GPSCity;
                    }else{
                        city.setId(INVALID_CITY_ID);
                        city.setCityName("正在定位");
                    }
                    
                    replaceLocatedCity(city);
                }
            }
        }
    }
    
    /**
     * Swaps group 0's cities for a one-element list and redraws. performLocatedSuccess checks that
     * group 0 is the GPS group before calling; startGPSLocate calls without that check.
     */
    private void replaceLocatedCity(City city){
        List<CityGroup> data = mAdapterCity.getData();
        if(!CollectionUtil.isEmpty(data)){
            CityGroup group = data.get(0);
            
            List<City> citys = new ArrayList<City>();
            citys.add(city);
            group.citys = citys;
            
            mAdapterCity.notifyDataSetChanged();
        }
    }
    
    /**
     * Success and failure both end in handleCityResult; on failure it gets null and builds an
     * empty group list for the list view.
     */
    private void sendQueryCitys(){
        Query.CityQuery.queryCitys(mContext, new SimpleRespondListener<List<City>>() {
            @Override
            public void onSuccess(List<City> data) {
                handleCityResult(data);
            }
            @Override
            public void onFailure(int status, String error, HttpResult result) {
                handleCityResult(null);
            }
        });
    }

    /**
     * Groups the cities by first letter, adds the GPS group, sorts the cities within each group by
     * pinyin and then sorts the groups, and finally shows and expands them. Example: pinyin
     * "beijing", "baoding", "shanghai" plus one city without pinyin give GPS, "#", "B" (baoding,
     * beijing), "S" (shanghai).
     */
    private void handleCityResult(List<City> citys){
        List<CityGroup> data = new ArrayList<CityGroup>();
        
        if(!CollectionUtil.isEmpty(citys)){
            //按处理过的字母分离城市
            Map<String,List<City>> citysByLetter = new HashMap<String, List<City>>();
            
            int size = CollectionUtil.size(citys);
            
            for(int i = 0; i < size; ++i){
                City city = citys.get(i);
                String firstLetter = getCityFirstLetter(city);
                // A HashMap keeps no key order, which is why the group list is sorted afterwards.
                if(citysByLetter.containsKey(firstLetter)){
                    List<City> tmpCitys = citysByLetter.get(firstLetter);
                    tmpCitys.add(city);
                }else{
                    List<City> tmpCitys = new ArrayList<City>();
                    tmpCitys.add(city);
                    citysByLetter.put(firstLetter, tmpCitys);
                }
            }
            
            //GPS定位城市
            CityGroup gpsGroup = new CityGroup();
            gpsGroup.group = TAG_LIST_GPS_CITY;
            List<City> gpsCitys = new ArrayList<City>();
            // A matched city is shown only when a fix exists. Otherwise the placeholder is shown
            // and locating starts unless it is already running; the broadcast that follows lets
            // performLocatedSuccess put in the real city.
            City city = LocationHelper.getGPSCity(mContext,citys);
            if(MapLocationManager.isGPSLocated() && city != null){
                gpsCitys.add(city);
            }else{
                city = new City();
                city.setId(INVALID_CITY_ID);
                city.setCityName("正在定位");
                gpsCitys.add(city);
                
                if(!MapLocationManager.isGPSLocating()){
                    MapLocationManager.getInstance(mContext).startGPSLocate(mContext, MovieApp.sInstance);
                }
            }
            gpsGroup.citys = gpsCitys;
            data.add(gpsGroup);
            
            //ABCD 城市
            for (Map.Entry<String, List<City>> entry : citysByLetter.entrySet()) {
                CityGroup group = new CityGroup();
                group.group = entry.getKey();
                
                group.citys = entry.getValue();
                //每个分组的列表进行一次排序
                data.add(group);
                // Sorts in place the very list stored in group.citys, so the group added above
                // ends up sorted.
                Collections.sort(group.citys, new Comparator<City>() {

                    /*
                     * 按照拼音排序
                     */
                    @Override
                    public int compare(City lCity, City rCity) {
                        // "#"组的城市可能没有拼音，按空串比较
                        String lPinYin = lCity.getPinyi() == null ? "" : lCity.getPinyi();
                        String rPinYin = rCity.getPinyi() == null ? "" : rCity.getPinyi();
                        
                        return lPinYin.compareTo(rPinYin);
                    }
                    
                });
            }
            //City列表中的环境城市列表进行排序，需要针对GPS城市组和无拼音组进行调整
            Collections.sort(data, new Comparator<CityGroup>() {

                @Override
                public int compare(CityGroup lCityGroup, CityGroup rCityGroup) {
                    String lGroupName = lCityGroup.group;
                    String rGroupName = rCityGroup.group;
                    
                    //GPS定位城市始终在最前
                    if(TAG_LIST_GPS_CITY.equals(lGroupName)){
                        return -1;
                    }else if(TAG_LIST_GPS_CITY.equals(rGroupName)){
                        return 1;
                    }
                    //#紧跟在GPS定位城市之后
                    if(TAG_CITY_NO_PINYIN.equals(lGroupName)){
                        return -1;
                    }else if(TAG_CITY_NO_PINYIN.equals(rGroupName)){
                        return 1;
                    }
                    return lGroupName.compareTo(rGroupName);
                }
            });
        }
        
        ListViewHelper.handleResult(mContext, lv, mAdapterCity, data);
        
        // Every group is expanded here because onGroupClick consumes group clicks, so the user
        // can't expand a group by tapping it.
        expandAllGroup();
    }
    
    private String getCityFirstLetter(City city){
        String pinyin = city.getPinyi();
        // Example: "beijing" gives "B"; null or "" gives "#". The letter is uppercased with the
        // default locale.
        return TextUtils.isEmpty(pinyin) ? TAG_CITY_NO_PINYIN : pinyin.substring(0,1).toUpperCase(Locale.getDefault());
    }
    
    /**
     * Locating restarts and the placeholder goes in at once, so the previously located city can't
     * be tapped while the new fix is pending.
     */
    private void startGPSLocate(){
        //在外部设置，GPS没有定位成功时替换列表中的GPS定位城市
        MapLocationManager.getInstance(this).startGPSLocate(this, MovieApp.sInstance);
        City city = new City();
        city.setId(INVALID_CITY_ID);
        city.setCityName("正在定位");
        
        replaceLocatedCity(city);
    }
    
    private void expandAllGroup() {
        int groupCount = mAdapterCity.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            lv.expandGroup(i);
        }
    }
    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Returning true consumes the click, so groups stay as expandAllGroup left them.
        return true;//设置不响应展开事件
    }

    
    private void selectCity(City city){
        mAdapterCity.notifyDataSetChanged();
        
        performSelectedCity(city);
    }
    
    /**
     * Accepts the city only if the flattened adapter data contains it (by City.equals) and its id
     * is non-empty. The area is saved and sSelectedCityChanged set only when the id differs from
     * the current selection; either way the page finishes with an OK result. Any other city only
     * shows a toast.
     */
    private void performSelectedCity(City city){
        List<City> citys = mAdapterCity.getCityData();
        if(citys != null && citys.contains(city) && !TextUtils.isEmpty(city.getId())){
            if(!MovieApp.getSelectedCityId().equals(city.getId())){
                Area area = new Area();
                area.setCityId(city.getId()).setCityName(city.getCityName());
                Preferences.saveSelectedArea(area);
                
                //切换城市数据不一样，设置刷新标志位
                MovieApp.sSelectedCityChanged = true;
            }
            ActivityController.finishWithOkResult(this);
        }else{
          //不存在当前城市
            toastShort("亲，当前暂不支持您选择的城市");
        }
    }

    
    
    /**
     * Adapter over CityGroup entries in which each child row packs three cities. getChildrenCount
     * reports rows, not cities, and taps on city cells come back to this class's onClick.
     */
    private class AdapterCity extends ExpandableAdapterBase<CityGroup, City> implements View.OnClickListener{

        public AdapterCity(Context context) {
            super(context);
        }
        
        /**
         * Concatenates every group's cities in group order, and returns an empty list when there
         * is no data.
         */
        public List<City> getCityData(){
            List<City> citys = new ArrayList<City>();
            if(data != null){
                for(CityGroup group : data){
                    CollectionUtil.addAll(citys, group.citys);
                }
            }
            return citys;
        }
        
        @Override
        protected int getChildrenCount(CityGroup group) {
            int cityCount = CollectionUtil.size(group.citys);
            // Ceiling division by three gives the row count: 7 cities → (7+2)/3 = 3 rows, 3 → 1, 0
            // → 0.
            return (cityCount + 2) / 3;
        }

        @Override
        protected City getChild(CityGroup group, int childPosition) {
            // setupChildData passes a city index here, not a row index.
            return CollectionUtil.get(group.citys, childPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            ViewHolderGroup holderGroup = null;
            if(convertView == null){
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_group);
                holderGroup = initGroupHolder(convertView);
                // Group holders use the R.id.first tag key and child holders R.id.second, so a
                // recycled view's holder is always read back under the key it was stored with.
                convertView.setTag(R.id.first, holderGroup);
            }else{
                holderGroup = (ViewHolderGroup) convertView.getTag(R.id.first);
            }
            CityGroup group = getGroup(groupPosition);
            setupGroupData(holderGroup, group);
            return convertView;
        }
        
        private void setupGroupData(ViewHolderGroup holder , CityGroup group){
            if(holder != null){
                holder.tvGroupName.setText(group.group);
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holderChild = null;
            if(convertView == null){
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_child);
                holderChild = initChildHolder(convertView);
                convertView.setTag(R.id.second, holderChild);
            }else{
                holderChild = (ViewHolderChild) convertView.getTag(R.id.second);
            }
            CityGroup group = getGroup(groupPosition);
            setupChildData(holderChild, group, childPosition,isLastChild);
            return convertView;
        }

        private void setupChildData(ViewHolderChild holder , CityGroup group,int childPosition,boolean isLastChild){
            if(holder != null){
                int count = CollectionUtil.size(group.citys);
                // Row childPosition covers city indexes start to start+2. Example: with 7 cities,
                // row 2 has start 6, so cell 0 shows the seventh city and cells 1 and 2 become
                // INVISIBLE, which keeps their space so the columns stay aligned.
                int start = childPosition * 3;
                
                for(int i = 0;i < 3; ++i){
                    int index = start + i;
                    if(index >= 0 && index < count){
                        holder.tvCityName[i].setVisibility(View.VISIBLE);
                        City city = getChild(group, index);
                        holder.tvCityName[i].setText(city.getCityName());
                        // The City is stored on the cell for onClick to read back.
                        holder.tvCityName[i].setTag(R.id.first,city);
                        holder.tvCityName[i].setOnClickListener(this);
                    }else{
                        holder.tvCityName[i].setVisibility(View.INVISIBLE);
                    }
                }
                
                // The divider appears only under the last row of a group.
                holder.viewDivider.setVisibility(!isLastChild ? View.GONE : View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            City city = (City) v.getTag(R.id.first);
            // Taps on the placeholder cell are ignored here; any other city goes through
            // selectCity.
            if(!INVALID_CITY_ID.equals(city.getId())){
                selectCity(city);
            }
        }

        
        private ViewHolderGroup initGroupHolder(View convertView){
            ViewHolderGroup holder = new ViewHolderGroup();
            holder.tvGroupName = (TextView)convertView.findViewById(R.id.tv_group_name);
            
            return holder;
        }
        
        private ViewHolderChild initChildHolder(View convertView){
            ViewHolderChild holder = new ViewHolderChild();
            holder.viewDivider = convertView.findViewById(R.id.view_divider);
            
            holder.tvCityName[0] = (TextView) convertView.findViewById(R.id.tv_city_name0);
            holder.tvCityName[1] = (TextView) convertView.findViewById(R.id.tv_city_name1);
            holder.tvCityName[2] = (TextView) convertView.findViewById(R.id.tv_city_name2);
            
            return holder;
        }
        
        private class ViewHolderGroup{
            TextView tvGroupName;
        }
        
        private class ViewHolderChild{
            View viewDivider;
            /**
             * Three cells per row, matching the divisor in getChildrenCount and the loop in
             * setupChildData.
             */
            TextView[] tvCityName = new TextView[3];
        }
        
    }
    
    @Override
    protected boolean onBackButtonPressed() {
        // Returning true consumes back, so the page can't be left until MovieApp reports a
        // selected city.
        if(!MovieApp.isSelectedCity()){
            toastShort("请选择城市");
            //拦截返回：未选择城市时此页面不可返回
            return true;
        }else{
            //不拦截返回
            return false;
        }
    }

    /**
     * One list group: group is the header text (the GPS title, "#" or an uppercase letter) and
     * citys are its members, shown three per row.
     */
    private static class CityGroup {
        private String group;
        private List<City> citys;
        @Override
        public String toString() {
            return "CityGroup [group=" + group + ", citys=" + citys + "]";
        }
    }
    
}
