// Stand-in for the Cocos engine's JavaScript bridge: it prints the script instead of evaluating it.
package com.cocos.lib;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        System.out.println(script);
    }
}
