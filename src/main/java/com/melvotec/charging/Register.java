/*
 * Collects a new account's details, checks them on the UI thread and sends a SOAP Register call
 * from a worker thread. Before the call, the user name is written to the "actm" preferences with a
 * coin balance of "0". The worker posts the reply text to the handler hd as a message with what 9
 * under the key "msg". On the UI thread, hd opens OverlayDemo when the reply equals the success
 * text. For any other reply it shows the text and blanks the stored name and coins, which is why
 * onCreate creates hd before the button can be clicked.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Register extends Activity{
    static final String TAG = "MainActivity";
    /**
     * Created in onCreate on the main thread, so handleMessage runs there while the worker thread
     * only posts to it.
     */
    Handler hd;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);  
		hd=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 9 carries a registration reply; message 16 chooses between two fixed
                // toasts.
                switch(msg.what) {
                case 9:
                    String regresult = msg.getData().getString("msg");
                    // Only an exact match with the success text counts as success. Any other reply
                    // takes the else branch, including the network-error text set in the catch
                    // below.
                    if (regresult.equals("注册成功并已为您登录！"))
                    {
                        Toast.makeText(Register.this, "注册成功并已为您登录！", Toast.LENGTH_SHORT).show();
                        //注册后直接跳转到首页
                        Intent intent = new Intent();
                        // OverlayDemo is started on top and this Activity is not finished, so Back
                        // returns to the form.
                        intent.setClass(Register.this, OverlayDemo.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(Register.this, regresult, Toast.LENGTH_SHORT).show();
                        //注册失败时清空本地记录的用户信息
                        SharedPreferences sp = getSharedPreferences("actm", MODE_PRIVATE);    
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("uname", "");
                        editor.putString("usercoin", "");
                        editor.commit();
                    }
                    break;
                case 16:
                    // The toast depends only on whether the message text equals this fixed string.
                    if (msg.getData().getString("msg").equals("\ufffd\ufffd\ufffd\ufffd\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd"))
                    {
                        Toast.makeText(Register.this, "\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(Register.this, "\u027e\ufffd\ufffd\u02a7\ufffd\u0723\ufffd", Toast.LENGTH_SHORT).show();
                    }           
                    break;
                default:break;
                }
            }
        };

		Button re = (Button) this.findViewById(R.id.registerButton01); 
		re.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						// The service address comes from the Service_addr string resource and is
						// captured by the worker thread below.
						String url = getResources().getString(R.string.Service_addr);
						//取EditText值
	                    final EditText etuser = (EditText)findViewById(R.id.reuser);
	                    final EditText etpass = (EditText)findViewById(R.id.repass);
	                    final EditText etpasscon = (EditText)findViewById(R.id.repasscon);
	                    final EditText etmobile = (EditText)findViewById(R.id.retel);
	                    final EditText etname = (EditText)findViewById(R.id.rename);
	                    final EditText etemail = (EditText)findViewById(R.id.reemail);
	                    //判断非空
						if (etuser.getText().toString().matches(""))
						{
							// matches("") is true only for an empty string, so a field holding
							// just spaces passes every one of these checks. The first failing
							// field stops the chain with one toast.
							Toast.makeText(Register.this, "请填写用户名！",
									Toast.LENGTH_SHORT).show();
						}
						else if (etpass.getText().toString().matches(""))
						{
							Toast.makeText(Register.this, "密码不能为空！",
                                    Toast.LENGTH_SHORT).show();
						}
						else if (etpasscon.getText().toString().matches(""))
						{
							Toast.makeText(Register.this, "密码确认不能为空！",
                                    Toast.LENGTH_SHORT).show();
						}
						else if (!(etpass.getText().toString().trim().equals(etpasscon.getText().toString().trim())))
						{
							// The two passwords are compared after trimming, so "abc " and "abc"
							// count as equal, yet the untrimmed first field is what gets hashed
							// and sent.
							Toast.makeText(Register.this, "两次密码输入不一致！",
                                    Toast.LENGTH_SHORT).show();
						}
						else if (etmobile.getText().toString().matches(""))
						{
							Toast.makeText(Register.this, "手机号不能为空",
                                    Toast.LENGTH_SHORT).show();
						}
						else if (etname.getText().toString().matches(""))
						{
							Toast.makeText(Register.this, "昵称不能为空！",
                                    Toast.LENGTH_SHORT).show();
						}
						else if (etemail.getText().toString().matches(""))
						{
							Toast.makeText(Register.this, "请填写电子邮件！",
                                    Toast.LENGTH_SHORT).show();
						}
						else //开始注册
						{
						    //在访问之前记录至本地
	                        final String username = etuser.getText().toString();
	                        // Written before the network call; the handler keeps it on success and
	                        // blanks it on failure.
	                        SharedPreferences sp = getSharedPreferences("actm", MODE_PRIVATE);    
	                        SharedPreferences.Editor editor = sp.edit();
	                        editor.putString("uname", username);
	                        editor.putString("usercoin", "0");
	                        editor.commit();
						    
							// The SOAP call blocks, so it runs off the main thread; the field
							// values are read here, after the click.
							new Thread(){
									@Override public void run(){
										SoapObject rpc = new SoapObject("http://tempuri.org", "Register");
			                            //取得输入的密码并加密
			                            final String psw = etpass.getText().toString();
			                            try {
			                                // Only the value returned by MD5.md5 goes out as
			                                // UserPassword, not the typed text.
			                                String pswmd5 = MD5.md5(psw);	        				    
			                                //进行注册参数赋值
			                                rpc.addProperty("UserName", username);
			                                rpc.addProperty("UserPassword", pswmd5);
			                                rpc.addProperty("Mobile", etmobile.getText().toString());
			                                rpc.addProperty("Name", etname.getText().toString());
			                                //选择性别
		                                    final RadioButton rbman = (RadioButton)findViewById(R.id.rbself);
		                                    // Sex is added only when rbself is checked; otherwise
		                                    // the request has no Sex property at all.
		                                    if(rbman.isChecked())
		                                    {
		                                        rpc.addProperty("Sex", "1");
		                                    }
			                                rpc.addProperty("email", etemail.getText().toString());
			                                Log.v("user", username + "");
			                                // SOAP 1.1 envelope with dotNet set, the form ksoap2
			                                // uses for .NET services.
			                                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				                            envelope.bodyOut = rpc;
				                            envelope.dotNet = true;
				                            envelope.setOutputSoapObject(rpc);
				                            HttpTransportSE transport = new HttpTransportSE(url);
				                            // The SOAPAction is the namespace plus the operation
				                            // name, and it must match what the service expects.
				                            transport.call("http://tempuri.org/Register",envelope);
				                            //获得返回字符串解析
				                            if(envelope.getResponse() != null)
				                            {
				                                // The reply's string form is passed unchanged to the
				                                // handler, which compares it with the success text.
				                                String result=envelope.getResponse().toString();
				                                Log.v("reg20140607", result + "");
						                        Bundle b=new Bundle();
						                        b.putString("msg", result);
						                        Message msg = new Message();
						                        msg.setData(b);
						                        msg.what=9;
						                        hd.sendMessage(msg);
				                            }
				                            else
				                            {
				                                // A null response is turned into an exception so it
				                                // reaches the same failure path as a transport
				                                // error.
				                                throw new Exception("no response");
				                            }
			                            } catch (Exception e) {
			                                e.printStackTrace();
			                                // A failed registration is reported, and the handler
			                                // clears the name stored above.
			                                Message msg = hd.obtainMessage(9);
			                                msg.getData().putString("msg", "注册失败，请检查网络是否正常！");
			                                hd.sendMessage(msg);
			                            }
									}
								
								}.start();
						}
					}
			}
		);
	}
}
