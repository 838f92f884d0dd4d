/*
 * Shows the search results for the key passed in the "cdzbh" extra and returns the chosen station
 * to the caller. A worker thread runs getData, which calls get_searchcdz, turns the JSON reply
 * into list labels and fills the parallel arrays sacdzbh, sacdzjd and sacdzwd. The labels are then
 * given to the ListView on the UI thread. A tap uses its row position as the index into those
 * arrays: a station row returns result code 20 with its number and coordinates. When nothing was
 * found, the second message row returns code 30 to ask for a place-name search.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SearchList extends Activity {
	
	static final String TAG = "MainActivity";
	
	/**
	 * Static, so every instance of this Activity shares it; getData sets it to the number of
	 * results.
	 */
	public static int recnum = 0;
	/**
	 * These start as 100 null slots until getData replaces them with arrays of exactly the result
	 * count. Message rows map to a null slot, which the click listener treats as "close".
	 */
	public String[] sacdzbh=new String[100];
	public String[] sacdzjd=new String[100];
	public String[] sacdzwd=new String[100];
	public String searchkey="";
	/**
	 * Holds "1" until getData sees Success False and sets "0", which switches the listener to the
	 * two-row no-result mode.
	 */
	private String ifresult = "1";
	Handler hd;
	
    public void onCreate(Bundle savedInstanceState) {
    	// The thread policy logs disk and network access on the main thread. The VM policy ends
    	// the process when a SQLite object leaks, because penaltyDeath is set.
    	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()  
                .detectDiskWrites().detectNetwork().penaltyLog().build());
    	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
    	
        super.onCreate(savedInstanceState);
        //获得Intent中的数据
        this.searchkey = this.getIntent().getStringExtra("cdzbh");
        //创建一个ListView
        ListView listView = new ListView(this);

        // 为这个ListView类加载适配器    
        // The search runs on a worker thread, and its rows are set on the UI thread.
        new Thread() { public void run() {
        final List<String> datalistaa=getData();
        runOnUiThread(new Runnable() { public void run() {
        // The adapter is set only after getData returns, so the list stays empty and unclickable
        // until then.
        listView.setAdapter(new ArrayAdapter<String>(SearchList.this,android.R.layout.simple_expandable_list_item_1,datalistaa));
        } });
        } }.start();

        //设置显示ListView
        setContentView(listView);
        
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                                     
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                    {
                        // In no-result mode the list has exactly two message rows: index 0 just
                        // closes, and index 1 calls SearchAddr.
                        if (ifresult == "0"){
                        	if (arg2 == 0) {
                        		finish();
                        	}else{
                                SearchAddr();
                        	}
                        }else if (sacdzbh[arg2] == null){
                        	// A message row stands for no station and only closes the list.
                        	finish();
                        }else{
                    	    // arg2 equals the array index because getData adds one label per
                    	    // result in the same loop that fills the arrays.
                    	    DispCdz(sacdzbh[arg2],sacdzjd[arg2],sacdzwd[arg2]);
                        }
                    }
                }
        );
    }
    
    //定义用于A类向活动B类返回值用的方法
    public void DispCdz(String cdzbh,String cdzjd,String cdzwd) {
    	// Returns result code 20 with the station number and its jd and wd strings. setResult must
    	// run before finish for the caller to receive them.
    	Intent data = new Intent();
        data.putExtra("cdzbh", cdzbh);
        data.putExtra("cdzjd", cdzjd);
        data.putExtra("cdzwd", cdzwd);
        Log.v("aa3",cdzjd);
        Log.v("aa4",cdzwd);
        data.setClass(this, OverlayDemo.class);
        this.setResult(20, data);
        this.finish();
    };
    
    public void OnlyReturn() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED with no data.
        Intent intent = new Intent();
        intent.setClass(this, OverlayDemo.class);
        this.finish();
    }
    
    public void SearchAddr() {
        Intent intent = new Intent();
        intent.setClass(this, OverlayDemo.class);
        
        // Result code 30 with the fixed value "test" under cdzbh tells the caller to go on to a
        // place-name search instead of showing a station.
        intent.putExtra("cdzbh", "test");
        this.setResult(30, intent);
        
        this.finish();
    }
    
	public void Addcdz(String cdzbh){
    	// Opens MapControlDemo as a new screen with the station number instead of returning a
    	// result.
    	Intent intent = new Intent();
    	intent.putExtra("cdzbh", cdzbh);
		intent.setClass(SearchList.this, MapControlDemo.class);
		this.startActivity(intent);
    }
	
    private List<String> getData(){

        // Runs on the worker thread and returns either result labels or one or two message rows
        // for a failed, empty or thrown search.
        List<String> datalist = new ArrayList<String>();

        String gSoapNamespace = "http://tempuri.org";
        String gSoapFunction = "get_searchcdz";
        String url = getResources().getString(R.string.Service_addr);

        SoapObject rpc = new SoapObject(gSoapNamespace, gSoapFunction);
        //取key
        rpc.addProperty("searchKey", this.searchkey);
        // SOAP 1.0 envelope here, unlike the 1.1 envelope in Register.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(url);

        try {
            // The SOAPAction is the namespace, a slash, then the operation name.
            transport.call(gSoapNamespace+"/"+gSoapFunction,envelope);
            if(envelope.getResponse() != null)
            {
            	String result=envelope.getResponse().toString();
                // The SOAP reply is a JSON string. A Success of "False" in any letter case means
                // no match, and any other value is read as success.
                JSONObject json_obj = new JSONObject(result);
                String test = json_obj.get("Success").toString();
                if (test.equalsIgnoreCase("False")){
                    datalist.add("没有查询到充电桩，请返回修改条件重新查询！");
                    datalist.add("或者继续搜索地名");
                    this.ifresult ="0";
                }else{
	                if (json_obj.has("Result")) {
	                	// Each Result entry needs cdzbh, cdzmc, jd and wd. A missing key makes
	                	// getString throw, and the catch then appends the network-error row after
	                	// any labels already added.
	                	JSONArray responseValues = (JSONArray)json_obj.get("Result") ;
	                    JSONObject[] firstItemsa = new JSONObject[responseValues.length()];
	                    SearchList.recnum = responseValues.length();
	                    // Resizing keeps index i aligned with label i; for example, three results
	                    // give arrays of length 3 and list rows 0 to 2.
	                    sacdzbh = new String[recnum];
	                    sacdzjd = new String[recnum];
	                    sacdzwd = new String[recnum];
	                    	if (responseValues!= null){
							 for(int i=0; i<responseValues.length(); i++){
							    firstItemsa[i] = (JSONObject) responseValues.get(i);
							    sacdzbh[i] = firstItemsa[i].getString("cdzbh");
							    sacdzjd[i] = firstItemsa[i].getString("jd");
							    sacdzwd[i] = firstItemsa[i].getString("wd");
								 // The label is the number, two spaces, then the cdzmc value.
								 String sLabel = firstItemsa[i].getString("cdzbh") + "  "+
										 		firstItemsa[i].getString("cdzmc") ;
							     datalist.add(sLabel);
							}	
	                    	}
	                }
                }
            }
            else
            {
            	// ifresult stays "1" here and slot 0 is still null, so tapping this row just
            	// closes the list.
            	datalist.add("没有查询到结果，请返回修改条件重新查询！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The arrays keep whatever they held, so this row usually maps to a null slot and
            // closes on tap.
            datalist.add("获取信息失败，请检查网络是否正常！");
        }

        return datalist;
    }
}
