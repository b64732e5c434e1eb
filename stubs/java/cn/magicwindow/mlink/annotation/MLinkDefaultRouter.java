// Stands in for cn.magicwindow.mlink.annotation.MLinkDefaultRouter (MagicWindow deep-link SDK): marks the default
// route target; nothing reads it here.
package cn.magicwindow.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkDefaultRouter {
}
