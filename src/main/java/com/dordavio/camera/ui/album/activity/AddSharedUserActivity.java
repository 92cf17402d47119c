/*
 * Lets the user invite someone to co-manage an album by phone number, either typed in or picked
 * from the device contacts. Picking a contact first asks for the read-contacts permission, then
 * opens the system contact picker; onActivityResult reads the chosen contact and fills the number
 * box with its first non-empty phone number. Sending checks the box, posts the share request with
 * the album id from the launching intent, and on success sets the name and number as the result
 * before closing one second later.
 */
package com.dordavio.camera.ui.album.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.album.SendShareRquest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.ActivityManagerUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.List;

/**
 * 邀请好友，共同管理相册
 */

public class AddSharedUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The launching page must put the album id in its intent under this key; initView reads it.
     */
    public static final String EXTRA_ALBUM_ID = "album_id";//上个页面的参数
    /**
     * Keys of the result extras, which are set only after a successful send.
     */
    public static final String CONTACTS_NAME = "contacts_name";
    public static final String CONTACTS_MOBILE = "contacts_mobile";
    /**
     * Request code that ties the contact picker's answer back to onActivityResult.
     */
    private static final int REQUEST_CONTACTS_MODEL = 1;

    private String albumId;//相册id
    /**
     * contactsName is set only by a contact pick, so it stays null when the number is typed by
     * hand, and the result then carries null for the name.
     */
    private String contactsName, contactsMobile;
    private EditText user_num;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared activity list; onDestroy removes it, so the two calls must
        // stay paired.
        ActivityManagerUtils.addActivity(this);
        setContentView(R.layout.activity_add_shared_user);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        findViewById(R.id.edit_cancle).setOnClickListener(this);
        findViewById(R.id.checked_from_contacts).setOnClickListener(this);
        findViewById(R.id.send_shared_image).setOnClickListener(this);
        user_num = (EditText) findViewById(R.id.user_num);
        // If the extra is missing, albumId is null and is passed to the share request as is.
        albumId = getIntent().getStringExtra(EXTRA_ALBUM_ID);
        ((TextView) findViewById(R.id.head_title)).setText("邀请好友共同管理相册");
        findViewById(R.id.head_content).setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_cancle:
                //清除edit光标里的内容
                user_num.setText("");
                break;
            case R.id.checked_from_contacts:
                // Asks for the read-contacts permission through the Acp helper; the picker opens
                // only from onGranted, and a denial does nothing.
                Acp.getInstance(this).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.READ_CONTACTS)
                                .setRationalMessage("需要授予获取联系人权限")
                                .setRationalBtn("去设置")
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                //授予权限
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                // The pick comes back in onActivityResult under
                                // REQUEST_CONTACTS_MODEL.
                                startActivityForResult(intent, REQUEST_CONTACTS_MODEL);
                            }
                            @Override
                            public void onDenied(List<String> permissions) {
                                //拒绝权限
                            }
                        });
                break;
            case R.id.send_shared_image:
                sendShareRequest();
                break;
        }
    }

    //发送共享邀请
    private void sendShareRequest() {
        // This local shadows the field of the same name, so the number sent is always what is in
        // the box, including a number filled in by a contact pick; trim drops only leading and
        // trailing spaces.
        final String contactsMobile = user_num.getText().toString().trim();
        if (TextUtils.isStrEmpty(contactsMobile)) {
            showToast("好友手机号码不能为空");
            return;
        }
        showLoadingDialog();
        // Inner spaces are stripped only for the request, e.g. " 123 456 " trims to "123 456" and
        // is sent as "123456".
        dispatchNetWork(new SendShareRquest(albumId, getStringFromSp("user_id"), contactsMobile.replaceAll(" ", "")), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                // The result carries the trimmed number with its inner spaces kept, e.g. "123
                // 456", not the stripped form that was sent.
                Intent intent = new Intent();
                intent.putExtra(CONTACTS_NAME, contactsName);
                intent.putExtra(CONTACTS_MOBILE, contactsMobile);
                setResult(RESULT_OK, intent);
                showToast("共享邀请发送成功");
                // The page stays open one second after the toast, then closes with the result
                // already set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure this callback only hides the dialog; it shows no message, and the
                // page and typed number stay.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here without touching the number box.
        if (resultCode != RESULT_OK) {
            //操作符不为RESULT_OK,直接返回
            return;
        }
        switch (requestCode) {
            case REQUEST_CONTACTS_MODEL:
                //通过联系人uri拿到联系人信息
                ContentResolver resolver = getContentResolver();
                // Reads the display name and id from the first row of the picked contact's URI.
                Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                cursor.moveToFirst();
                String contactsName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone numbers are kept in a separate table, so they are queried by the contact
                // id.
                Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                // Takes the first row whose number is non-empty, provided the contact name is
                // non-empty too; if no row qualifies, the box keeps its old text.
                while (phone.moveToNext()) {
                    String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    if (!TextUtils.isStrEmpty(contactsName) && !TextUtils.isStrEmpty(phoneNumber)) {
                        this.contactsName = contactsName;
                        // Drops "+86" and all spaces, e.g. "+86 123 456" becomes "123456"; the
                        // next line fills the box with this field value.
                        this.contactsMobile = phoneNumber.replace("+86", "").replaceAll(" ", "");
                        user_num.setText(contactsMobile);
                        // The cursor is closed here because returning skips the close after the
                        // loop.
                        phone.close();
                        return;//跳出循环
                    }

                }
                phone.close();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        ActivityManagerUtils.removeActivity(this);
    }
}
