package com.melvotec.charging;

import android.app.Activity;
import android.content.SharedPreferences;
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

/**
 * Lists the stations returned by get_downcdzlist for the stored user, one row per station.
 */
public class DownPointList extends Activity {
	static final String TAG = "MainActivity";
	public static int recnum = 0;
	Handler hd;
	/**
	 * The station numbers of the rows; getData sizes it to the result count.
	 */
	public String[] sacdzbh = new String[100];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The thread policy logs network use on the main thread and does not block it; getData
		// runs on a worker thread all the same.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		// Leaked SQLite objects kill the process because of penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		
		super.onCreate(savedInstanceState);	
		
		// The request is made on a worker thread while the view is shown, and the rows are set on
		// the UI thread when it answers.
		ListView listView = new ListView(this);
		new Thread() { public void run() {
		final List<String> datalistaa = getData();
		runOnUiThread(new Runnable() { public void run() {
		listView.setAdapter(new ArrayAdapter<String>(DownPointList.this,  
		android.R.layout.simple_expandable_list_item_1, datalistaa)); 
		} });
		} }.start();
		this.setContentView(listView); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}
			


		}); 
		

	}
	/**
	 * Returns display rows for the list. A false Success, a missing Result or a null response each
	 * produce a single placeholder row. An exception returns whatever rows were collected so far,
	 * followed by a failure row.
	 */
	private List<String> getData() {
		
		final List<String> datalist=new ArrayList<String>();
		//webservices：
		String nameSpace = "http://tempuri.org";
		String methodName = "get_downcdzlist";
		
		String endPoint = getResources().getString(R.string.Service_addr);
		SoapObject rpc = new SoapObject(nameSpace, methodName);

		SharedPreferences sp=getSharedPreferences("actm", MODE_PRIVATE);		
		String uname=sp.getString("uname", null);	
		
		rpc.addProperty("loginId", uname);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
	
		HttpTransportSE transport = new HttpTransportSE(endPoint);

		//retult
		try {
			transport.call("http://tempuri.org/get_downcdzlist", envelope);

			if(envelope.getResponse() != null){
				String result = envelope.getResponse().toString();

				JSONObject json_obj = new JSONObject(result);
				String test =json_obj.get("Success").toString();
				if (test.equalsIgnoreCase("False")){
					datalist.add("无下载记录！");
				}else{
					if (json_obj.has("Result")){
						JSONArray result_json = (JSONArray) json_obj.get("Result");
						int itemsa = result_json.length();
						JSONObject[] firstItemsa = new JSONObject[itemsa];
						// The count is static, so it is shared across instances and keeps the
						// value from the last fetch.
						recnum = result_json.length();
						sacdzbh = new String[recnum];
						if (result_json != null) { 
							for (int i=0;i<result_json.length();i++){ 
								firstItemsa[i]=(JSONObject) result_json.get(i);
								
								Log.v("randomdbg",firstItemsa[i].getString("cdzbh")+"");
								Log.v("randomdbga",firstItemsa[i].getString("cdzmc")+"");
								sacdzbh[i]=firstItemsa[i].getString("cdzbh");
								// The row label is number,phone,name,address joined by commas,
								// e.g. "A1,123,Name,Street".
								String sLabel=firstItemsa[i].getString("cdzbh")+","+firstItemsa[i].getString("lxdh")+","+firstItemsa[i].getString("cdzmc")+","+firstItemsa[i].getString("dz");
								
								datalist.add(sLabel);
								
								
							}					
					       }
					}else{
						datalist.add("无下载记录！");
					}
					

					}
			}else{
				datalist.add("无下载记录！");
			}
		}catch(Exception e) {
			e.printStackTrace();	
			datalist.add("获取信息失败，请检查网络是否正常！");
		}
	return datalist;
	}	
}
