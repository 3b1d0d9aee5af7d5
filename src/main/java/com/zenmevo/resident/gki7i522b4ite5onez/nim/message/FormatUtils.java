/*
 * Converts NIM messages into the JSON strings the JS chat view consumes and Base64-encodes local
 * files. Audio and image messages become AudioMessage and ImageMessage beans tagged with type 3
 * and 2. Any other message is treated as carrying a JSON body, to which time, direction and
 * session id are added. Direction is encoded as 1 for incoming and 0 otherwise, matching what
 * MessageModule's text send reports for its own messages.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim.message;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileInputStream;

public class FormatUtils {

    /**
     * The path argument is a base directory used only when an image's attachment has no local path
     * of its own.
     */
    public static String formatMessage(IMMessage msg, String path) {
        if (msg.getMsgType().getValue() == MsgTypeEnum.audio.getValue()) {
            AudioAttachment audioAttachment = (AudioAttachment)msg.getAttachment();
            AudioMessage audioMessage = new AudioMessage();
            audioMessage.setDirect(msg.getDirect().getValue() == MsgDirectionEnum.In.getValue() ? 1 : 0);
            audioMessage.setUrl(audioAttachment.getUrl());
            audioMessage.setPath(audioAttachment.getPath());
            audioMessage.setTime(msg.getTime());
            audioMessage.setType(3);
            audioMessage.setDuration(audioAttachment.getDuration());
            audioMessage.setSessionId(msg.getSessionId());
            // remoteRead is 1 only when the message status is read. Any other status gives 0.
            audioMessage.setRemoteRead(msg.getStatus().getValue() == MsgStatusEnum.read.getValue() ? 1 : 0);

            return JSONObject.toJSONString(audioMessage);
        } else if (msg.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
            ImageAttachment imageAttachment = (ImageAttachment)msg.getAttachment();
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.setDirect(msg.getDirect().getValue() == MsgDirectionEnum.In.getValue() ? 1 : 0);
            imageMessage.setUrl(imageAttachment.getUrl());
            // Fallback local path built from the file name and extension
            StringBuilder imagePath = new StringBuilder();
            String fileName = imageAttachment.getFileName();
            // Everything from the first dot on is dropped before the extension is re-appended: a
            // file name "a.b.jpg" with extension "jpg" under base "/x/nim" gives
            // "/x/nim/image/a.jpg".
            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.indexOf("."));
            }
            imagePath.append(path).append("/image/").append(fileName).append(".").append(imageAttachment.getExtension());
            imageMessage.setThumbPath(imageAttachment.getThumbPath());
            // An empty or null attachment path falls back to the path built above.
            imageMessage.setPath(TextUtils.isEmpty(imageAttachment.getPath()) ? imagePath.toString() : imageAttachment.getPath());
            imageMessage.setTime(msg.getTime());
            imageMessage.setType(2);
            imageMessage.setSessionId(msg.getSessionId());
            return JSONObject.toJSONString(imageMessage);
        } else {
            // Text and other messages carry a JSON body, and the time, direction and session
            // fields are added to it. Content that is empty or does not parse gives an object with
            // only these fields.
            JSONObject jsonObject = new JSONObject();
            String content = msg.getContent();

            try {
                jsonObject = JSON.parseObject(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty content parses to null.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }

            // These put calls replace any same-named keys already in the message body.
            jsonObject.put("time", msg.getTime());
            jsonObject.put("direct", msg.getDirect().getValue() == MsgDirectionEnum.In.getValue() ? 1 : 0);
            jsonObject.put("sessionId", msg.getSessionId());

            return jsonObject.toString();
        }
    }

    /**
     * Reads the whole file into memory and returns it Base64-encoded with Android's DEFAULT flag,
     * which inserts line breaks. A missing file throws from the FileInputStream constructor.
     */
    public static String encodeBase64File(String path) throws Exception {
        File  file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized to the file length cast to int, so one buffer holds the entire file.
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

}
