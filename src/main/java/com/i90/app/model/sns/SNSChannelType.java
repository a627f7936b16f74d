package com.i90.app.model.sns;

/**
 * forum is the default type of SNSChannel. Append new types after show to keep ordinals.
 */
public enum SNSChannelType {
    unknow, forum // 论坛频道 
    ,show      //晒频道
}
