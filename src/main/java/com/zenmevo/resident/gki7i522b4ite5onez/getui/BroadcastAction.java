/*
 * Holds the local broadcast action linking GeTuiIntentService to GeTuiModule.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.getui;

class BroadcastAction {
    static String BROADCAST_ACTION_ON_RECEIVE_MESSAGE_DATA = "com.zenmevo.resident.gki7i522b4ite5onez.receive_message";
}
