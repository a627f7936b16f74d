/*
 * Empty Serializable root that every socket message class shown here extends.
 */
package com.i90.app.socket.message;

import java.io.Serializable;

/**
 * 所有传输的消息基础类
 * 
 */
public class BaseMessage implements Serializable {

    private static final long serialVersionUID = 1L;

}
