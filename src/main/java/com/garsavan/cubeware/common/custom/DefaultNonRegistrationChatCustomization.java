/*
 * Default chat setup that sets only the chat type, to NonRegistration, and leaves everything else
 * inherited.
 */
package com.garsavan.cubeware.common.custom;

import com.garsavan.cubeware.ui.chat.ChatCustomization;

/**
 * CubeUI 在应用未设置定制时使用的默认定制：只设会话类型，没有标题栏按钮和功能栏
 */
public class DefaultNonRegistrationChatCustomization extends ChatCustomization {

    public DefaultNonRegistrationChatCustomization() {
        super();
        this.typ = ChatStatusType.NonRegistration;
    }
}
