/*
 * Shows one charging station's details and comments and lets the user post a comment rated good or
 * not. onCreate reads the station number from the launching intent and the user name from the
 * "actm" preferences. It then starts a LoadProgress thread that calls initDetail and then
 * initComment against the SOAP service at Service_addr, and both push their results onto the views
 * through runOnUiThread. The save button checks the text, then sends AddComment on its own thread
 * and reports the outcome to the handler hd as message 9. The field Commentold is shared by the
 * click listener and that thread.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Detail extends Activity{

	/**
	 * Created in onCreate after the loading thread starts; it is only used by comment threads,
	 * which a button click starts after onCreate has returned.
	 */
	Handler hd;
	static final String TAG = "MainActivity";
	private ProgressDialog m_Dialog; 
	/**
	 * Holds the last comment text passed to AddComment, so the same text cannot be resubmitted; it
	 * is reset to "" when the call throws.
	 */
	String Commentold ="";
	/**
	 * Station number from the intent extra "cdzbh"; it is null if the extra is missing, and it is
	 * sent in both loads and in AddComment.
	 */
	private String scdzbh = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.detail);
		final SharedPreferences spaa=getSharedPreferences("actm", MODE_PRIVATE);
		// The user name is null when no "uname" was saved, and it is then sent as the UserName
		// property as is.
		final String uname=spaa.getString("uname", null);	
		scdzbh=this.getIntent().getStringExtra("cdzbh");		
		// Both loads run on a worker thread, so the screen shows while they wait for the network;
		// they hand their texts to the views on the UI thread.
		new Thread(new LoadProgress()).start();

		hd = new Handler() {  
			@Override  
			public void handleMessage(Message msg) {    
				super.handleMessage(msg);
				Bundle b = msg.getData();
				switch (msg.what) {
				    case 16:
				    	if (b.getString("msg").equals("\ufffd\ufffd\ufffd\ufffd\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd")){
							Toast.makeText(Detail.this, "\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				    	}else{
							Toast.makeText(Detail.this, "\u027e\ufffd\ufffd\u02a7\ufffd\u0723\ufffd", Toast.LENGTH_SHORT).show();
				    	}
				        break;
					// Only "1" counts as success, so any other reply, including the "0" posted by
					// the exception path, shows the failure toast.
					case 9:	
						Context ctx = Detail.this;
						String notice="";
						if (b.getString("msg").equals("1"))
						{
							notice = "添加评论成功！";
						}else
						{
							notice = "添加评论失败！";
						}
						Toast.makeText(ctx, notice, Toast.LENGTH_SHORT).show();
						
						System.out.println(notice);
						break;
				}
			}  
			};

		TextView tvcdzidt=(TextView)findViewById(R.id.cdzidt);			//here we use a TextView called tvcdzidt and found it through its id;	
		tvcdzidt.setText(scdzbh);
		Button re = (Button)findViewById(R.id.saveButton);
		re.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View arg0) {	
				
				String url= getResources().getString(R.string.Service_addr);
				EditText etcomment = (EditText)findViewById(R.id.addComment);
				// matches("") is true only for an empty field, so a comment of spaces, such as "
				// ", passes and is sent.
				if (etcomment.getText().toString().matches("")){
					Toast.makeText(Detail.this, "请填写反馈内容！", Toast.LENGTH_SHORT).show();
				}//check if the comment is empty, and alert the user by toast
				else{
					
					final String scomment = etcomment.getText().toString();
					SharedPreferences sp=getSharedPreferences("actm", MODE_PRIVATE);
					SharedPreferences.Editor edit=sp.edit();
					edit.commit();
					// Compares with the last sent text only, so sending "a", then "b", then "a"
					// again is allowed.
					if (scomment.equals(Commentold))
					{
						Toast.makeText(Detail.this, "请勿重复提交！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						new Thread(){
							public void run() {
								SoapObject rpc = new SoapObject("http://tempuri.org", "AddComment");
									try {	
										rpc.addProperty("UserName", uname);	
										rpc.addProperty("cdzbh", scdzbh);	
										rpc.addProperty("Comment", scomment);
										// This is set before the call and cleared again when the
										// send fails, so only a sent text blocks resending it.
										Commentold = scomment;
										RadioButton brbgood = (RadioButton)findViewById(R.id.rbgood);
										if (brbgood.isChecked()){
											// "1" marks a good rating; every other radio state,
											// including nothing checked, sends "2".
											rpc.addProperty("ifok", "1");
										}else{
											rpc.addProperty("ifok", "2");
										}
										// This call uses SOAP 1.1, while the two loads below build
										// SOAP 1.0 envelopes.
										SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
										envelope.bodyOut = rpc;
										envelope.dotNet = true;
										envelope.setOutputSoapObject(rpc);
		
										HttpTransportSE ht = new HttpTransportSE(url);
										// The SOAP action is the namespace plus the method name,
										// matching the request object built above.
										ht.call("http://tempuri.org/AddComment", envelope);
										// A null response sends no message. An exception is
										// reported as a failed comment.
										if(envelope.getResponse() != null){
											String result = envelope.getResponse().toString();
											Log.v("dbg20140607",result+"");
											Bundle b = new Bundle();		
											b.putString("msg", result);
			
											Message msg=new Message();
											msg.setData(b);
			
											msg.what=9;
											hd.sendMessage(msg);
										}						
									}catch (Exception e) {
										e.printStackTrace();
										Commentold = "";
										// The thread sends its "0" reply through the same what
										// code as a real reply, so the handler shows the failure
										// toast.
										Message msg = hd.obtainMessage(9);
										msg.getData().putString("msg", "0");
										hd.sendMessage(msg);
									}						
								}
						}.start();
					}
				}
			}			
		});
	}

	/**
	 * Fetches the station record by number and fills the detail TextViews on the UI thread. It
	 * returns quietly when Success is "False" or when "Result" is missing, and shows a toast on an
	 * exception.
	 */
	public void initDetail(String scdzbh)
	{

		//webservices：
		String nameSpace = "http://tempuri.org";
		String methodName = "get_detail";
		
		String endPoint = getResources().getString(R.string.Service_addr);
		SoapObject rpc = new SoapObject(nameSpace, methodName);

		rpc.addProperty("scdzbh", scdzbh);

		// The reply is read as a JSON string with a "Success" field and a "Result" array of
		// station records.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
	
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		
		
		// The views are looked up on the loading thread but only written inside the runOnUiThread
		// block below.
		TextView tvcdznamet=(TextView)findViewById(R.id.cdznamet);
		TextView tvcdzdzt=(TextView)findViewById(R.id.cdzdzt);	
		TextView tvcdztelt=(TextView)findViewById(R.id.cdztelt);
		TextView tvzlzst=(TextView)findViewById(R.id.zlzst);
		TextView tvjlzst=(TextView)findViewById(R.id.jlzst);
		TextView tvyyst=(TextView)findViewById(R.id.yyst);
		TextView tvcst=(TextView)findViewById(R.id.cst);
		TextView tvstopt=(TextView)findViewById(R.id.stopt);
		TextView tvpowert=(TextView)findViewById(R.id.powert);
		TextView tvservicet=(TextView)findViewById(R.id.servicet);
		TextView tvservicetimet=(TextView)findViewById(R.id.servicetimet);
		//retult
		try {
			transport.call("http://tempuri.org/get_detail", envelope);

			if(envelope.getResponse() != null){
				String result = envelope.getResponse().toString();

				JSONObject json_obj = new JSONObject(result);
				String test =json_obj.get("Success").toString();

				// equalsIgnoreCase also stops on "FALSE" or "false"; any other value, even one
				// that is not a boolean, goes on to read Result.
				if (test.equalsIgnoreCase("False")){
					return;
				}else{
					if (json_obj.has("Result")){
						JSONArray result_json = (JSONArray) json_obj.get("Result");
						int itemsa = result_json.length();
						JSONObject[] firstItemsa = new JSONObject[itemsa];
						if (result_json != null) { 
							// Each record overwrites the same views, so with two records the
							// screen ends up showing the second; an empty array leaves the views
							// unchanged.
							runOnUiThread(new Runnable() { public void run() { try {
							for (int i=0;i<result_json.length();i++){ 
								firstItemsa[i]=(JSONObject) result_json.get(i);

								tvcdznamet.setText(firstItemsa[i].getString("cdzmc"));
								tvcdzdzt.setText(firstItemsa[i].getString("dz"));
								tvcdztelt.setText(firstItemsa[i].getString("lxdh"));
								tvzlzst.setText(firstItemsa[i].getString("zlcdzgs"));
								tvjlzst.setText(firstItemsa[i].getString("jlcdzgs"));
								tvyyst.setText(firstItemsa[i].getString("yysmc"));
								tvcst.setText(firstItemsa[i].getString("zzsmc"));
								tvstopt.setText(firstItemsa[i].getString("tcf"));
								tvpowert.setText(firstItemsa[i].getString("df"));
								tvservicet.setText(firstItemsa[i].getString("fwf"));
								tvservicetimet.setText(firstItemsa[i].getString("fwsj"));
							}					
							} catch (Exception e) {
								e.printStackTrace();
								// Shown on the UI thread when a record lacks one of the eleven
								// keys read above, because getString throws.
								Toast.makeText(Detail.this, "获取信息失败，请检查网络是否正常！", Toast.LENGTH_SHORT).show();
							} } });

							return ;
						}
					}
				

				}
			}
		}catch(Exception e) {
			e.printStackTrace();	
			runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(Detail.this, "获取信息失败，请检查网络是否正常！", Toast.LENGTH_SHORT).show();
			} });
		}
	}
	
	/**
	 * Fetches the comments for the station and shows them joined in the comment TextView. A false
	 * Success, a missing Result or a null response leaves the view as it is, and exceptions are
	 * only printed.
	 */
	public void initComment(String scdzbh)
	{

		//webservices：
		String nameSpace = "http://tempuri.org";
		String methodName = "get_comment ";
		
		String endPoint = getResources().getString(R.string.Service_addr);
		SoapObject rpc = new SoapObject(nameSpace, methodName);

		rpc.addProperty("scdzbh", scdzbh);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
	
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		
		
	
		//retult
		try {
			// Waits 3 seconds before calling. This runs on the loading thread, so the screen shows
			// meanwhile.
			Thread.sleep(3000);
			transport.call("http://tempuri.org/get_comment ", envelope);

			if(envelope.getResponse() != null){
				String result = envelope.getResponse().toString();

				JSONObject json_obj = new JSONObject(result);
				String test =json_obj.get("Success").toString();

				if (test.equalsIgnoreCase("False")){
					return;
				}else{
					if (json_obj.has("Result")){
						JSONArray result_json = (JSONArray) json_obj.get("Result");
						int itemsa = result_json.length();
						JSONObject[] firstItemsa = new JSONObject[itemsa];
						// Every comment is appended after a newline, so ["a","b"] becomes "\na\nb"
						// and the shown text starts with an empty line.
						String commentall = "";
						if (result_json != null) { 
							for (int i=0;i<result_json.length();i++){ 
								firstItemsa[i]=(JSONObject) result_json.get(i);

							
								commentall = commentall + "\n" + firstItemsa[i].getString("comment");
			
								
								
							}					
							TextView tvcomment=(TextView)findViewById(R.id.comment);
							// Copied to a final local because the Runnable can capture only
							// effectively final variables, and commentall changes in the loop.
							final String shown = commentall;
							runOnUiThread(new Runnable() { public void run() { tvcomment.setText(shown); } });
							
							return ;
						}
					}
				

				}
			}
		}catch(Exception e) {
			e.printStackTrace();	
		}
	}
	
	
	
	// loads the station detail and its comments
	class LoadProgress implements Runnable {
		  public void run() {
		   // Runs before initComment on the same thread, so the comments load only after the
		   // detail call finishes, plus the 3-second wait.
		   initDetail(scdzbh);
		   initComment(scdzbh);
		  }
	}


}
