/*
 * Collects a charging point's details in a form and submits them to a SOAP service as a
 * ModifyPoint call. The longitude and latitude come from the launching intent, and the user name
 * comes from stored preferences. A button press checks the required fields and then sends the call
 * from a background thread. That thread never touches the UI itself: it packs the server reply, or
 * a failure text, into a Message for the Handler built in onCreate. The Handler shows it as a
 * toast on the main thread, and it is assigned before the click listener is registered, so it
 * exists before any submission.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ModifyPoint extends Activity{
	static final String TAG = "MainActivity";
	// Handler
	Handler hd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent=getIntent();
		// Either extra may be absent and give null, in which case the matching field simply shows
		// no text.
		final String sjd = intent.getStringExtra("sjd");
		final String swd = intent.getStringExtra("swd");

		setContentView(R.layout.ccdz);
		final EditText etjd = (EditText) this.findViewById(R.id.rejd);
		final EditText etwd = (EditText) this.findViewById(R.id.rewd);
		final EditText etuser = (EditText) this.findViewById(R.id.reuser);
		etjd.setText(sjd);
		etwd.setText(swd);
		SharedPreferences sp = getSharedPreferences("actm", MODE_PRIVATE);
		// Null when nothing has been stored under "uname" in "actm", so the user field starts
		// empty and must be typed.
		final String uname = sp.getString("uname", null);
		etuser.setText(uname);

		//初始化Spinner组件
		final Spinner mSpinner = (Spinner) findViewById(R.id.spinner1);
		// The spinner's choices come from a resource array, and the selected entry is sent as
		// "relx".
		String[] mItems = getResources().getStringArray(R.array.spinnername); 
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_dropdown_item, mItems);
		mSpinner.setAdapter(_Adapter);	
		hd = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {					
				// Picks the toast by comparing the whole message text exactly with a fixed string,
				// and any other text takes the else branch. If the bundle has no "msg" entry,
				// calling equals on null throws.
				case 16:
					// 获取字符串

					if (msg.getData().getString("msg").equals("\ufffd\ufffd\ufffd\ufffd\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd")) {
						Toast.makeText(ModifyPoint.this, "\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ModifyPoint.this,"\u027e\ufffd\ufffd\u02a7\ufffd\u0723\ufffd",Toast.LENGTH_SHORT).show();
					}
					break;
				// Carries both the raw server reply and the network-failure text, and either one
				// is shown as is.
				case 9:
					String test = msg.getData().getString("msg");
					Toast.makeText(ModifyPoint.this, test, Toast.LENGTH_SHORT)
					.show();
					System.out.println(test);
					break;
				}

			}
		};
		Button re = (Button) this.findViewById(R.id.registerButton01);		
		re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The fields are looked up again on every click, so whatever the user typed before
				// pressing is what gets read.
				final String url = getResources().getString(R.string.Service_addr);
				final EditText etuser = (EditText) ModifyPoint.this.findViewById(R.id.reuser);
				final EditText etname = (EditText) ModifyPoint.this.findViewById(R.id.rename);
				final EditText etjd = (EditText) ModifyPoint.this.findViewById(R.id.rejd);
				final EditText etwd = (EditText) ModifyPoint.this.findViewById(R.id.rewd);
				final EditText etaddr = (EditText) ModifyPoint.this.findViewById(R.id.readdr);
				final EditText etslow = (EditText) ModifyPoint.this.findViewById(R.id.reslow);
				final EditText etquick = (EditText) ModifyPoint.this.findViewById(R.id.requick);
				final EditText ettel = (EditText) ModifyPoint.this.findViewById(R.id.retel);
				// Read on the UI thread and captured, so the worker thread never queries the
				// spinner.
				final String strlx = mSpinner.getSelectedItem().toString();

					// matches("") holds only for an empty string, so a field of spaces passes.
					// Checks run in order and report only the first empty field, and the slow and
					// quick counts are never checked.
					if(etuser.getText().toString().matches("")) {
						Toast.makeText(ModifyPoint.this, "请填写用户名！",Toast.LENGTH_SHORT).show();
						}else
					if(etname.getText().toString().matches("")) {
						Toast.makeText(ModifyPoint.this, "充电桩名称不能为空",Toast.LENGTH_SHORT).show();
						}else
					if(etjd.getText().toString().matches("")) {
						Toast.makeText(ModifyPoint.this, "经度不能为空",Toast.LENGTH_SHORT).show();
						}else
					if(etwd.getText().toString().matches("")) {
						Toast.makeText(ModifyPoint.this, "纬度不能为空",Toast.LENGTH_SHORT).show();
							}else
					if (etaddr.getText().toString().matches("")) {
						Toast.makeText(ModifyPoint.this, "充电桩地址不能为空", Toast.LENGTH_SHORT).show();
					}else
					if (ettel.getText().toString().matches("")) {
						Toast.makeText(ModifyPoint.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					}
				else {					
					// The network call runs off the main thread. The EditText contents are still
					// read inside this thread while it builds the request.
					new Thread () {
						public void run() {	
						// 创建SoapObject实例,注意命名空间和方法名称一定要正确 		
						SoapObject rpc = new SoapObject("http://tempuri.org", "ModifyPoint");

						//属性有则添加
						try {
							// Each field goes out as its current text, and an empty slow or quick
							// field is sent as an empty string.
							rpc.addProperty("UserName", etuser.getText().toString());	
							rpc.addProperty("relx", strlx);
							rpc.addProperty("rename", etname.getText().toString());
							rpc.addProperty("rejd", etjd.getText().toString());
							rpc.addProperty("rewd", etwd.getText().toString());
							rpc.addProperty("readdr", etaddr.getText().toString());
							rpc.addProperty("reslow", etslow.getText().toString());
							rpc.addProperty("requick", etquick.getText().toString());
							rpc.addProperty("retel", ettel.getText().toString());
						//	发布xiu改信息
								SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
												SoapEnvelope.VER11);
								envelope.bodyOut = rpc;
								// 设置是否调用的是.Net开发的WebService
								envelope.dotNet = true;
								// 等价于envelope.bodyOut = rpc;
								envelope.setOutputSoapObject(rpc);
								HttpTransportSE transport = new HttpTransportSE(url);
								// 调用WebService
								transport.call("http://tempuri.org/ModifyPoint", envelope);
								// A null response yields no message; an exception is reported
								// as a failed submission.
								if (envelope.getResponse() != null) {
									String result = envelope.getResponse().toString();
									Log.v("lwq20140621", result + "");
									// 获取返回的数据
									Bundle b = new Bundle();// 存放数据
									b.putString("msg", result);
									Message msg = new Message();
									msg.setData(b);// 设置bundle数据
									msg.what = 9;// 设置message标识
									hd.sendMessage(msg);// 发送message信息
								}
							} catch (Exception e) {								
								e.printStackTrace();
								// getData creates an empty Bundle when the message has none, so
								// putString always has somewhere to store the text.
								Message msg = hd.obtainMessage(9);
								msg.getData().putString("msg", "提交失败，请检查网络是否正常！");
								hd.sendMessage(msg);
							} 
					};
					}.start();
				}

			}
		});
	}

}
