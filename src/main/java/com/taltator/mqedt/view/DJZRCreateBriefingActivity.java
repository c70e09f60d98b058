/*
 * Lets the user create a 述职评议 debriefing record, or view an existing one read-only when the
 * activity is launched with a "debriefing" extra. In create mode, the start and end fields are
 * filled from DateTimePickerActivity through onActivityResult. The create button checks the four
 * fields, shows a blocking dialog and calls DJZRWebService on a background thread. That service
 * reports back to the handler, which closes the dialog and then either opens the list and
 * finishes, or shows an error toast. In view mode, initContent disables the fields, turns the
 * button into a back button and sends a GetDebriefingDetail SOAP request; onSoapResponse then
 * makes the attachment name open its URL in VisitActivity.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.communityService.SoapAsyncTask;
import com.taltator.mqedt.communityService.SoapAsyncTask.OnSoapTaskListener;
import com.taltator.mqedt.control.DJZRWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.DJZRDebriefing;
import com.taltator.mqedt.util.JsonUtil;
import com.taltator.mqedt.util.Utils;
import com.zennera.android.api.log.TZToastTool;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class DJZRCreateBriefingActivity extends ICCActivity implements OnClickListener,OnSoapTaskListener {

	private EditText taskName,taskDemand,startTime,endTime;
	private Button create;
	/**
	 * Request codes given to startActivityForResult; onActivityResult uses them to decide whether
	 * the picked time goes into startTime or endTime.
	 */
	private static final int GET_START_DATE = 22;
	private static final int GET_END_DATE = 23;
	public static final int SUBMIT_DEBIEFING = 1;
	private TextView accessory,accContent;
	private DJZRWebService webService;
	private AlertDialog alertDialog;
    /**
     * Static, so it is built once, when the class loads, from the server root at that moment.
     */
    static String URL = WebService.server.getWebServiceRoot() + "PartyBuildingService.asmx";
    static String METHOD = "GetDebriefingDetail";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djzr_create_debriefing);
		
		init();
	}
	
	private void initContent() {
		//如果传入了报展，是报展详情
		DJZRDebriefing debriefing = (DJZRDebriefing) getIntent().getSerializableExtra("debriefing");
		// A passed debriefing means view mode; without one the screen stays in create mode as set
		// up by init.
		if(debriefing != null) {
			taskName.setEnabled(false);
			taskDemand.setEnabled(false);
			startTime.setEnabled(false);
			endTime.setEnabled(false);
			accessory.setVisibility(View.VISIBLE);
			accContent.setVisibility(View.VISIBLE);
			taskName.setHint("");
			taskDemand.setHint("");
			startTime.setHint("");
			endTime.setHint("");
			create.setText("返回");
			// This replaces the submit listener that init attached, so in view mode the button
			// only closes the screen.
			create.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					DJZRCreateBriefingActivity.this.finish();
				}
				
			});
			taskName.setText(debriefing.getName());
			taskDemand.setText(debriefing.getContent());
			startTime.setText(debriefing.getStartTimeStr());
			endTime.setText(debriefing.getEndTimeStr());

			int userID = Launcher.getNowUser().getUserID();
			int breafingID = debriefing.getDID();
			HashMap<String,Object> hashMap = new HashMap<>();
			hashMap.put("UserID",userID);
			hashMap.put("DID",breafingID);
			// Passing this makes onSoapResponse or onSoapError receive the reply to
			// GetDebriefingDetail.
			SoapAsyncTask task = new SoapAsyncTask(this,hashMap,URL,METHOD);
			task.execute();
		}
	}


	@Override
	public void onSoapResponse(JSONObject jsonObject, String soapMethod) {
		// Only an ErrorCount of 0 fills in the attachment; any other value leaves accContent empty
		// and shows nothing to the user.
		int resCode = JsonUtil.getIntResult(jsonObject, "ErrorCount");//获取返回码
		if(resCode == 0){
			JSONObject json = JsonUtil.getJsonObject(jsonObject,"Debriefing");
			DJZRDebriefing debriefing = new DJZRDebriefing(json);
			if(debriefing != null){
				final String url = debriefing.getUrl();
				String rpName = debriefing.getRpName();
				if(rpName != null) {
					accContent.setText(rpName.trim());
					//设置下划线
					accContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					//设置抗锯齿
					accContent.getPaint().setAntiAlias(true);
				}
				// The listener is attached whether or not rpName was set; it opens VisitActivity
				// with the URL captured above.
				accContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DJZRCreateBriefingActivity.this,VisitActivity.class);
						intent.putExtra("title","述职评议");
						intent.putExtra("from", "Briefing");
						intent.putExtra("URL",url);
						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public void onSoapError(String soapMethod) {

	}


	private void init() {
		initTitle();
		
		taskName = (EditText) findViewById(R.id.taskName);		
		taskDemand = (EditText) findViewById(R.id.taskDemand);
		startTime = (EditText) findViewById(R.id.startTime);
		endTime = (EditText) findViewById(R.id.endTime);
		accessory = (TextView) findViewById(R.id.accessory);
		accContent = (TextView) findViewById(R.id.accContent);
		create = (Button) findViewById(R.id.create);
		
		selectTime();
		create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitDebriefing();
			}
		});
		// The service gets the handler so that submit results come back to handleMessage on the
		// thread that created it.
		webService = new DJZRWebService(handler);
		// Runs last so that the views are already found and the default submit listener can be
		// overridden in view mode.
		initContent();
	}

	private void initTitle() {
		TextView tvBack = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvList = (TextView) findViewById(R.id.tvRight);
		tvTitle.setText(R.string.djzr_grid_debriefing);
		tvList.setVisibility(View.INVISIBLE);
		
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		switch(rid) {
		case R.id.tvLeft: finish(); break;
		default:break;
		}
		
	}


	/**
	 *选择时间字段的点击事件
	 */
	private void selectTime() {
		startTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DJZRCreateBriefingActivity.this,DateTimePickerActivity.class);
				startActivityForResult(intent,GET_START_DATE);
			}
		});
		endTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DJZRCreateBriefingActivity.this,DateTimePickerActivity.class);
				startActivityForResult(intent,GET_END_DATE);
			}
		});
	}
	
	
	/**
	 * msg.arg1 selects the outcome: 0 is a server error, 1 carries a JSON reply whose Status of 1
	 * means success, and any other value is treated as a network error. If reading Status throws,
	 * info stays empty and no toast is shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeDialog();
			String info = "";
			switch (msg.arg1) {
			case 0:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1:
				try {
					if(((JSONObject)msg.obj).getInt("Status") == 1) {
						info = "您的述职评议已经创建成功！";
						// On success it opens the list, shows the toast itself and returns early,
						// so the generic toast below is skipped.
						Intent intent = new Intent(DJZRCreateBriefingActivity.this,DJZRDebriefingListActivity.class);
						startActivity(intent);
						showToast(info);
						finish();
						return;
					} else {
						info = "您的述职评议创建失败，请稍后尝试";
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

			default: info = "网络异常！\n请稍后重新尝试";
				break;
			}
			// info is only empty here when parsing the reply failed in case 1.
			if(!info.equals("")) {
				showToast(info);
			}
		}
	};
	
	public void showToast(String info) {
		TZToastTool.essential(info);
	}
	
	/**
	 * @function 检查信息
	 */
	private boolean isEnable() {
		// The fields are checked in screen order, and only the first one that Utils.isNull flags
		// gets a toast, so the user fixes one field at a time.
		boolean flag = false;
		if(Utils.isNull(taskName)) {
			showToast("请输入任务名称");
		} else if(Utils.isNull(taskDemand)) {
			showToast("请输入任务要求");
		}  else if(Utils.isNull(startTime)) {
			showToast("请选择开始时间");
		} else if(Utils.isNull(endTime)) {
			showToast("请选择结束时间");
		} else {
			flag = true;
		}
		return flag;
	}
	
	
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("述职评议提交中...请耐心等待");
		// Not cancelable, so the user cannot dismiss it while a submit is running; only
		// closeDialog in the handler removes it.
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
	}
	private void closeDialog(){
		// The guard lets the handler call this safely even when no dialog was created or it is
		// already gone.
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
	/**
	 * @function 提交述职评议
	 */
	private void submitDebriefing() {
		if(isEnable()) {
			//获取userID
			final int userID = Launcher.getNowUser().getUserID();
			final int region = Launcher.getNowUser().getRegion().getRegionID();
			final String name = taskName.getText().toString();
			final String demond = taskDemand.getText().toString();
			final String sTime = startTime.getText().toString();
			final String eTime = endTime.getText().toString();
			
			showDialog();
			
			// The last argument is a fixed-size list of four null entries.
			final DJZRDebriefing debriefing = new DJZRDebriefing(name,demond,sTime,eTime,userID,region,Arrays.asList(new String[4]));
			// The web call runs off the UI thread; its result comes back only through the handler.
			new Thread(){
				@Override
				public void run() {
					webService.submitDefiefing(debriefing);
				};
			}.start();
		}
		
	}
	
	/**
	 * @function 选择日期之后的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another result code, so the field keeps its old text; both
		// requests read the same "SDateTime" extra.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case GET_START_DATE:
				String sTime = data.getStringExtra("SDateTime");
				startTime.setText(sTime);
				break;
			case GET_END_DATE:
				String eTime = data.getStringExtra("SDateTime");
				endTime.setText(eTime);
				break;
			default:break;
			}
		}
	}

	
}
