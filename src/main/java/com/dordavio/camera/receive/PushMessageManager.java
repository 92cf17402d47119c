/*
 * Queues incoming push messages and shows them one at a time in the PushMsgBanner popup over the
 * current activity. addNewPop either shows a message at once or appends it behind the one on
 * screen. showNextMsg takes the message just shown, removes it by msg_id and shows the new head of
 * the list. The displayed message stays in the list until that removal, so the head is normally
 * the one on screen.
 */
package com.dordavio.camera.receive;

import com.dordavio.camera.app.App;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.ToastUtil;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushMessageManager {
    /**
     * Synchronized so that single adds, gets and removes from different threads do not corrupt the
     * list.
     */
    private List<UMessage> uMsg = Collections.synchronizedList(new ArrayList<>());
    private static class Inner{
        private static final PushMessageManager instance = new PushMessageManager();
    }
    public static PushMessageManager getInstance(){
        return PushMessageManager.Inner.instance;
    }
    private PushMessageManager(){
    }

    public void addNewPop(UMessage msg){
        if(uMsg == null){
            uMsg = Collections.synchronizedList(new ArrayList<>());
            uMsg.add(msg);
            LogUtil.i(msg.extra.toString());
            PushMsgBanner.getInstance().showPushMsgPop(AppUtil.getCurrentActivity(), msg);
        }else{
            // While a banner is already visible, a new message waits in the list instead of being
            // shown, unless the list is empty.
            if(PushMsgBanner.getInstance().getmPopUpWindow()!=null && PushMsgBanner.getInstance().getmPopUpWindow().isShowing()){
                if(uMsg.isEmpty()){
                    uMsg.add(msg);
                    PushMsgBanner.getInstance().showPushMsgPop(AppUtil.getCurrentActivity(), msg);
                }else{
                    try {
                        String curType = msg.extra.get(PushConfig.Constants.KEY_PUSH);
                        int size = uMsg.size();
                        // Example: a like (2) is on screen and queued. A comment (1) that arrives
                        // next is dropped, while a code 16 message is appended behind the like.
                        for(int i = 0; i < size; i ++){
                            UMessage oldMsg = uMsg.get(i);

                            String oldType = oldMsg.extra.get(PushConfig.Constants.KEY_PUSH);
                            LogUtil.i(oldMsg.extra.toString());
                            // Only one comment/like/follow message is queued at a time
                            if((PushConfig.Constants.PUSH_TYPE_COMMENT.equals(curType) || //1
                                    PushConfig.Constants.PUSH_TYPE_LIKE.equals(curType) || //2
                                    PushConfig.Constants.PUSH_TYPE_FOLLOWED.equals(curType))
                                    &&
                                    (PushConfig.Constants.PUSH_TYPE_COMMENT.equals(oldType) || //1
                                            PushConfig.Constants.PUSH_TYPE_LIKE.equals(oldType) || //2
                                            PushConfig.Constants.PUSH_TYPE_FOLLOWED.equals(oldType))){
                                return;
                            }
                        }
                        uMsg.add(msg);
                    }catch (Exception e){
                        // Any exception while reading extras, such as a null extra map, skips the
                        // add and only shows a toast.
                        ToastUtil.showShortToast("消息处理异常!");
                    }

                }

            }else{
                // With no banner visible, the message is shown immediately, even if earlier ones
                // are still queued, and appended behind them.
                uMsg.add(msg);
                PushMsgBanner.getInstance().showPushMsgPop(AppUtil.getCurrentActivity(), msg);
                LogUtil.i(msg.extra.toString());
            }
        }
    }

    public void showNextMsg(UMessage msg){
        try {
            for(int i = 0; i < uMsg.size(); i ++){
                UMessage oldMsg = uMsg.get(i);
                // Only the first entry with a matching msg_id is removed. If none matches, the
                // list is unchanged and its head is shown again.
                if(msg.msg_id.equals(oldMsg.msg_id)){
                    uMsg.remove(i);
                    break;
                }
            }
            if(uMsg.isEmpty()){
                return;
            }
            UMessage cur = uMsg.get(0);
            PushMsgBanner.getInstance().showPushMsgPop(AppUtil.getCurrentActivity(), cur);
        }catch (Exception e){
            App.getInstance().showDebugToast("移除列表中消息异常!!!");
        }
    }

}
