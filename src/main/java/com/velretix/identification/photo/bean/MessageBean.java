package com.velretix.identification.photo.bean;

/**
 * A message from Url.getMessage: the library's message bean (title, content, creation time in epoch ms).
 */
public class MessageBean extends test.liruimin.utils.bean.MessageBean {
}
