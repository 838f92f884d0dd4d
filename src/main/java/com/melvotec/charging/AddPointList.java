package com.melvotec.charging;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Shows a first "add" entry followed by the charging points of the stored user; tapping an entry
 * opens the map screen or the detail view.
 */
public class AddPointList extends Activity {
 
	Handler hd;
	static final String TAG = "MainActivity";
	
	public static int recnum=0;
	/**
	 * Holds the ids of the rows after the "add" entry; getData makes it longer for a result list of
	 * more than 100.
	 */
	public String[] sacdzbh=new String[100];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//strictmode:
		StrictMode.setThreadPolicy(new
		StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
		.penaltyLog().build()); 
		// Leaked SQLite objects end the process, while main-thread disk and network use is only
		// logged; getData runs on a worker thread all the same.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());	
		
		super.onCreate(savedInstanceState);
		// The 3 second sleep and the network round trip run on a worker thread while the screen
		// shows, and the rows are set on the UI thread.
		ListView listView = new ListView(this);
		new Thread() { public void run() {
		final List<String> datalistaa = getData();
		runOnUiThread(new Runnable() { public void run() {
		listView.setAdapter(new ArrayAdapter<String>(AddPointList.this,
		android.R.layout.simple_expandable_list_item_1, datalistaa));
		} });
		} }.start();
		setContentView(listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
	
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {							
							// Row 0 is the fixed "add" entry, so row n maps to sacdzbh[n-1]; e.g.
							// tapping row 2 shows the second id.
							if(position==0)
							{
								// Passes the first stored id, or null when the list came back
								// empty.
								Addcdz(sacdzbh[0]);
							}else
							{
								DispCdz(sacdzbh[position-1]);
							}
		}
		});
		}
	

	public void DispCdz(String cdzbh) {
		Intent intent = new Intent();
		intent.putExtra("cdzbh", cdzbh);
		intent.setClass(this,Detail.class);
		startActivity(intent);
	}


	public void Addcdz(String cdzbh) {

		Intent intent = new Intent();
		intent.putExtra("cdzbh", cdzbh);
		intent.setClass(this,MapControlDemo.class);
		startActivity(intent);

	}

	private List<String> getData() {

		List<String> datalist = new ArrayList<String>();
		datalist.add("增加充电桩");
		final String NAMESPACE = "http://tempuri.org";
	    final String METHOD_NAME = "get_usercdzlist";
	  
	    String SERVICE_ADDR= this.getResources().getString(R.string.Service_addr);
	  
	    SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);

	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		// 加这个可以和.net 通讯
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(SERVICE_ADDR);
		
	    // A missing user name is sent as a null loginId.
	    SharedPreferences sp = this.getSharedPreferences("actm", MODE_PRIVATE);
		String uname = sp.getString("uname", null);
		rpc.addProperty("loginId", uname);
		try {
			Thread.sleep(3000);
		transport.call(NAMESPACE + "/" + METHOD_NAME, envelope);
	     if(envelope.getResponse() != null){
	      	String result = envelope.getResponse().toString();
	      	JSONObject json_obj = new JSONObject(result);
	  		String test_success = json_obj.get("Success").toString();				
	  		
	  		// Any value other than "False", in any case, is treated as success.
	  		if (!test_success.equalsIgnoreCase("False"))
	  		 {					
	  			if (json_obj.has("Result")) {
				JSONArray result_json = (JSONArray) json_obj.get("Result");
				JSONObject[] firstItemsa = new JSONObject[result_json.length()];	                        	 
					// Shared by all instances because it is static; it holds the count from the
					// latest load.
					recnum=result_json.length();
					if (recnum > sacdzbh.length) {
						sacdzbh = new String[recnum];
					}
					if ((result_json != null) ) { 
					for (int i=0;i<result_json.length();i++){ 
       	     			firstItemsa[i] = (JSONObject) result_json.get(i);
       	     			sacdzbh[i]=firstItemsa[i].getString("cdzbh");
       	     			String sLabel=firstItemsa[i].getString("cdzbh")+"  "+firstItemsa[i].getString("cdzmc");
       	     			datalist.add(sLabel);
					}
	  			}
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(AddPointList.this, "获取信息失败，请检查网络是否正常！", Toast.LENGTH_SHORT).show();
			} });
		}
		// On any failure this still holds the "add" entry followed by the rows read before the
		// error, and a toast tells of it.
		return datalist;
	}
	}
