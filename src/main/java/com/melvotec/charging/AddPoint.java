/*
 * Collects the details of a new charging point in a form and submits them to a SOAP web service.
 * The form is prefilled with the longitude and latitude passed in the starting intent and with the
 * user name saved in the "actm" preferences. On each button press the handler checks the required
 * fields, then rejects an address equal to the last one sent. A worker thread makes the "AddPoint"
 * call and posts the reply, or a failure text, to the Handler, which shows it as a toast. The
 * field addrold is shared by the click handler, the worker thread and the failure path.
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

public class AddPoint extends Activity  {

	 
	static final String TAG = "MainActivity";  
	Handler hd;
	/**
	 * The address of the last submission; the duplicate check compares the address field with it.
	 */
	String addrold="";	
	@Override  
    public void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);
 
        
        Intent intent = this.getIntent(); 
    	// Longitude and latitude arrive as strings in the "sjd" and "swd" extras and are only
    	// displayed here; the submission rereads the fields, so whatever the user edits is what
    	// gets sent.
    	String sjd = intent.getStringExtra("sjd");
    	String swd = intent.getStringExtra("swd");
        setContentView(R.layout.ccdz);
        EditText etjd = (EditText) findViewById(R.id.rejd);
        EditText etwd = (EditText) findViewById(R.id.rewd);
        EditText etuser = (EditText) findViewById(R.id.reuser);
        etjd.setText(sjd);
        etwd.setText(swd);
        // The saved login name prefills the user field, or null if none was stored; the user can
        // still change it before submitting.
        SharedPreferences sp = this.getSharedPreferences("actm", MODE_PRIVATE);
        String uname = sp.getString("uname", null);
       
        etuser.setText(uname);
        
        // The type choices come from a string array resource, and the selected one is sent as
        // "relx".
        Spinner mSpinner=(Spinner)findViewById(R.id.spinner1);
        String[] mItems = getResources().getStringArray(R.array.spinnername);
        
        //创建ArrayAdapter对象
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mItems);
        mSpinner.setAdapter(_Adapter);

        // The Handler is created in onCreate, so handleMessage runs on the main thread and the
        // worker thread's replies become toasts shown from there.
        hd = new Handler() {  
			   @Override  
			   public void handleMessage(Message msg) {     
			    super.handleMessage(msg);     
			    Bundle b = msg.getData();  
			    String msgStr=b.getString("msg");
			    // For what 16, the reply is compared with a fixed text to choose between two fixed
			    // toasts; for what 9, the message text is shown as it is.
			    switch(msg.what){
			    case 16:
			    if(msgStr.equals("\ufffd\ufffd\ufffd\ufffd\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd")){
			    	  Toast.makeText(AddPoint.this, "\u027e\ufffd\ufffd\u0279\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();  
		        }else{
		        	 Toast.makeText(AddPoint.this, "\u027e\ufffd\ufffd\u02a7\ufffd\u0723\ufffd", Toast.LENGTH_SHORT).show();  
		        }
			    	break;
			    
			    case 9:
			    	msgStr=b.getString("msg");
			   	    Toast.makeText(AddPoint.this, msgStr, Toast.LENGTH_SHORT).show();  
			   	    // The same text is also printed to standard output.
			   	    System.out.println(msgStr);  
			    	break;
			    }
			   }     
			 
			  };  
			
			 Button re = (Button) findViewById(R.id.registerButton01);
			
	         re.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {
	            	String url= AddPoint.this.getResources().getString(R.string.Service_addr);
	            		
	            	EditText etuser = (EditText) findViewById(R.id.reuser);
	            	EditText etname = (EditText) findViewById(R.id.rename);
	            	EditText etjd = (EditText) findViewById(R.id.rejd);
	            	EditText etwd = (EditText) findViewById(R.id.rewd);
	            	EditText etaddr = (EditText) findViewById(R.id.readdr);
	            	EditText etslow = (EditText) findViewById(R.id.reslow);	            	
	            	EditText etquick = (EditText) findViewById(R.id.requick);
	            	EditText ettel = (EditText) findViewById(R.id.retel);
	            	// The spinner selection is read on the UI thread, before the worker starts,
	            	// and the thread uses that captured value.
	            	String strlx=mSpinner.getSelectedItem().toString();
	            	// Checks run in order and only the first empty field is reported. The slow and
	            	// quick fields are not checked and may be sent empty. matches("") is true only
	            	// for an empty string, so a field holding only spaces passes.
	            	if(etuser.getText().toString().matches("")){
	 	            	Toast.makeText(AddPoint.this, "请填写用户名！", Toast.LENGTH_SHORT).show();
	 	              }else if(etname.getText().toString().matches("")){
		            	Toast.makeText(AddPoint.this, "充电桩名称不能为空", Toast.LENGTH_SHORT).show();
	  	              }else if(etjd.getText().toString().matches("")){
	  	            	Toast.makeText(AddPoint.this, "经度不能为空", Toast.LENGTH_SHORT).show();
	  	              }else if(etwd.getText().toString().matches("")){
	  	            	Toast.makeText(AddPoint.this, "纬度不能为空", Toast.LENGTH_SHORT).show();
	  	              }else if(etaddr.getText().toString().matches("")){
	    	            	Toast.makeText(AddPoint.this, "充电桩地址不能为空", Toast.LENGTH_SHORT).show();
					} else if(ettel.getText().toString().matches("")){
						Toast.makeText(AddPoint.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					} else if(etaddr.getText().toString().equals(addrold)){
						Toast.makeText(AddPoint.this, "请勿重复提交！", Toast.LENGTH_SHORT).show();
					} else{
	            		// The SOAP call blocks, so it runs on its own thread rather than in the
	            		// click handler.
	            		new Thread(){ 		            	
		            		  @Override     		
		          	      public void run() {  
		            	       final String NAMESPACE = "http://tempuri.org";    
		            	       final String METHOD_NAME = "AddPoint";
		            	       SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);   
		            	       
		            	      
		            	       
		            	       try {		            	    	   
		            	        // Each property name becomes a parameter element in the request
		            	        // body, in the order it is added.
		            	        rpc.addProperty("UserName", etuser.getText().toString());
		            	        rpc.addProperty("relx", strlx);
		            	        rpc.addProperty("rename", etname.getText().toString());
		            	        rpc.addProperty("rejd", etjd.getText().toString());//经度
		            	        rpc.addProperty("rewd", etwd.getText().toString());//纬度
		            	        rpc.addProperty("readdr", etaddr.getText().toString());
		            	        rpc.addProperty("reslow", etslow.getText().toString());
		            	        rpc.addProperty("requick", etquick.getText().toString());
		            	        rpc.addProperty("retel", ettel.getText().toString());
		          	          // Set before the call is made, and cleared again when the call
		          	          // fails, so only a sent address counts as submitted.
		          	          addrold=etaddr.getText().toString();
		            	        // The request uses a SOAP 1.1 envelope, and dotNet is set so
		            	        // ksoap2 writes it in the form a .NET service expects.
		            	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);      
		            	        envelope.bodyOut = rpc;   
		            	       
		            	        envelope.dotNet = true;    
		            	        envelope.setOutputSoapObject(rpc);   
		            	     
		            	  
		            	        HttpTransportSE ht = new HttpTransportSE(url);   
		            	                 
		            	        ht.call(NAMESPACE+"/"+METHOD_NAME, envelope); 
		            	     
		            	        // A null response sends no message; an exception is reported as
		            	        // a failed submission.
		            	        if(envelope.getResponse() != null){  
		            	        	 // The reply is turned into text and logged before it is
		            	        	 // posted.
		            	        	 String result = envelope.getResponse().toString();  
		            	        	 Log.v("dbg20140621",""+result);
		                	         Bundle b = new Bundle();  
		                	         b.putString("msg", result);  
		                	         Message msg = new Message();  
		                	         msg.setData(b);  
		                	         // what 9 makes the Handler show the raw reply text.
		                	         msg.what=9;
		                	         hd.sendMessage(msg);  
		            	        }
		            	         
		            	       } catch (Exception e) {   
		            	        e.printStackTrace();   
		            	        addrold = "";
		            	        // obtainMessage takes a pooled Message, and getData supplies its
		            	        // Bundle for the failure text.
		            	        Message msg = hd.obtainMessage(9);
		            	        msg.getData().putString("msg", "提交失败，请检查网络是否正常！");
		            	        hd.sendMessage(msg);
		            	       }   
		            	      }

		            	     }.start(); 
	            	}
		  }
         });
	}
}
