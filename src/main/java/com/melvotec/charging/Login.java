/*
 * Signs a user in against a SOAP service and then opens the map screen. onCreate fills the name
 * and coin fields from the private preferences file "actm". The login button starts a worker
 * thread that hashes the password with MD5, calls VeriLogin and reads back either "f" or a coin
 * count. Results reach the screen only through the Handler hd: code 9 shows a toast, and code 16
 * shows the coins and moves on to OverlayDemo. The same thread rewrites the uname and usercoin
 * keys to match the outcome.
 */
package com.melvotec.charging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Login extends Activity {
	
	final static String TAG="MainActivity";
	
	EditText etcoin;//显示金币
	/**
	 * Holds the last successful login result, the coin count string. It is static, so it outlives
	 * this Activity instance, and it is written from the worker thread.
	 */
	static String sCoin="";
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there; that is what lets the
	 * worker thread's results update the EditText and show toasts.
	 */
	Handler hd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);	
		
		etcoin=(EditText)findViewById(R.id.coin);
		
		//处理子线程发来的消息
		hd = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//得到Runnable发过来的data,也可以使用msg. obj的方式
			     String r;
			      // Code 9 carries an error text under "msg" and only shows it; code 16 carries
			      // the coin count returned by the service. Any other code does nothing.
			      switch(msg.what){
					case 9:
						r= msg.getData().getString("msg");
						Toast.makeText(Login.this, r, Toast.LENGTH_SHORT).show();
						System.out.println(r);
						break;
					case 16:
						r= msg.getData().getString("msg");
						// Shows the coins, toasts them inside the fixed greeting, then starts
						// OverlayDemo; this Activity is not finished, so it stays on the back
						// stack.
						etcoin.setText(r);
						Toast.makeText(Login.this,"\u767b\u5f55\u6210\u529f,\u60a8\u6709"+r+"\u4e2a\u91d1\u5e01\uff01",Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.setClass(Login.this, OverlayDemo.class);
						startActivity(intent);
						break;
					}
				}
			};

			//读取用户名，金币
			SharedPreferences sp = getSharedPreferences("actm", Context.MODE_PRIVATE);
			// Both keys are read with a null default, so on a first run setText(null) leaves the
			// fields empty; every login reply below rewrites these keys.
			String username= sp.getString("uname", null);			
			EditText et1 = (EditText)findViewById(R.id.start);
			et1.setText(username);
			
			String usercoin= sp.getString("usercoin", null);
			
			etcoin.setText(usercoin);
			
			Button b_buy=(Button)findViewById(R.id.buy);
			b_buy.setOnClickListener(new View.OnClickListener(){	
				public void onClick(View arg0) {
				}
			});
		
        //登录
		Button re=(Button)findViewById(R.id.drive);
			re.setOnClickListener(new View.OnClickListener(){		
			public void onClick(View arg0) {
				String url = getResources().getString(R.string.Service_addr);	//调用服务地址	
				EditText et1 = (EditText)findViewById(R.id.start);		//用户名
				 final EditText et2 = (EditText)findViewById(R.id.end);		//用户密码
				// The SOAP call blocks on the network, so it runs off the main thread.
				new Thread() {//创建一个子线程
		            public void run() {
						SoapObject rpc =new SoapObject("http://tempuri.org", "VeriLogin");	//新建soapobject对象，并指定WebService的命名空间和调用的函数名
						String psw=et2.getText().toString();
						String pswmd5;
						try {
							// Hashing sits inside the try, so an exception from MD5.md5 is
							// reported the same way as a network failure.
							pswmd5 = MD5.md5(psw);
							//将参数传递给服务器
							rpc.addProperty("UserName", et1.getText().toString());
				            rpc.addProperty("UserPassword",pswmd5);
				            Log.v("user", et1.getText().toString()+"");
				            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	//创建envelope对象
				            envelope.bodyOut = rpc;
				            envelope.dotNet = true;
				            //如果使用visual studio建立webservice，dotNet必须设置为true
				            envelope.setOutputSoapObject(rpc);	//设置envelope对象出消息，即包含SoapObject的数据包
				            HttpTransportSE	ht = new HttpTransportSE(url); //创建HttpTransportSE对象，传递wcf地址的参数
				            // Blocks until the reply arrives or throws; the SOAPAction string
				            // joins the namespace and the method name VeriLogin.
				            ht.call("http://tempuri.org/VeriLogin", envelope);		//使用call函数执行服务
				            // A null response posts no message and leaves the stored name and
				            // coins unchanged.
				            if(envelope.getResponse() != null){
				            	final String result=envelope.getResponse().toString();		//将服务器的返回结果赋给result
					            Log.v("lwq20140602", result+"");
					            // Only the literal "f" counts as a failure; any other reply, e.g.
					            // "120", is taken as the coin count and passed on unchanged.
					            if(result.equals("f")){		//登录失败
								Bundle b = new Bundle();
								b.putString("msg", "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef!");
								Message msg = new Message();
								msg.setData(b);
								msg.what=9;				//what是消息的识别码
								hd.sendMessage(msg);
							
			                //清空用户名
							SharedPreferences sp =getSharedPreferences("actm", Context.MODE_PRIVATE);
							Editor editor = sp.edit();
							editor.putString("uname", "");
							editor.putString("usercoin","");
							editor.commit();
					        } else{
								Bundle b = new Bundle();
								b.putString("msg", result);
								Message msg = new Message();
								msg.setData(b);
								msg.what=16;
								hd.sendMessage(msg); 
								// The message is queued before sCoin and the preferences are
								// written, so handleMessage may run first; it reads the count from
								// the message, not from these.
								sCoin=result;
								//保存用户名
								SharedPreferences sp =getSharedPreferences("actm", Context.MODE_PRIVATE);
								Editor editor = sp.edit();
								editor.putString("uname", et1.getText().toString());
								editor.putString("usercoin",result);
								editor.commit();
					   }
				  }
						}	catch (Exception	e )	{
								e.printStackTrace();				//显示异常信息
								// obtainMessage(9) takes a pooled Message already targeted at hd,
								// and getData() supplies an empty Bundle to hold the text.
								Message msg = hd.obtainMessage(9);
								msg.getData().putString("msg", "登录失败，请检查网络是否正常！");
								hd.sendMessage(msg);
								}
		            }
		}.start();		//记得start
		}});
			
        //注册
		Button Breg=(Button)findViewById(R.id.register);
		Breg.setOnClickListener(new OnClickListener(){		
		public void onClick(View arg0) {
			//启动一个 Activity 
			Intent intent=new Intent();
			intent.setClass(Login.this, Register.class);
			startActivity(intent);	
	}});
	}

	/**
	 * Has a click-callback signature; it opens WebActivity and passes no extras.
	 */
	public void ForgetPass(View view) {
		Intent intent = new Intent(); 
		intent.setClass(this, WebActivity.class);
		startActivity(intent);
	}
	
}
