/*
 * Acts as a JPA entity listener that relays each lifecycle callback to plain objects configured
 * per entity class. For an entity, the listener classes are named by the "listeners" parameter
 * under its class name in SystemUtil, instantiated once and cached by class name in a concurrent
 * map. invokeListener then calls the method named after the callback on each listener in turn.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.ClassUtil;
import com.landatro.javase.lang.MethodUtil;
import com.landatro.javase.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

public class EntityListenerAdapter {
    // className -> List of  listeners
    Map<String ,List> listeners = new ConcurrentHashMap<String ,List>();


    /**
     得到监听器放入缓存中，没有配置监听器时返回null
     */
    private List getListeners(Object obj) {
        // The cache key is the entity's runtime class name. Classes with no listeners configured
        // are never cached, so their parameter lookup repeats on every callback. A name for which
        // ClassUtil.newInstance returns null is left out of the list.
        Class clazz = obj.getClass();
        String className = clazz.getName();
        List listenerList = listeners.get(className);

        // 增加监听器
        if ( listenerList == null ) {
            final String[] listenerNames = SystemUtil.getParameters(className).getStringArray("listeners");
            if ( ArrayUtil.isValid(listenerNames) ) {
                listenerList = new ArrayList();
                for (String listenerName : listenerNames) {
                    Object listener = ClassUtil.newInstance(listenerName);
                    if (listener != null) {
                        listenerList.add(listener);
                    }
                }
                listeners.put(className, listenerList);
            }
        }
        return listenerList;
    }

    private  void invokeListener(Object object, String action) {
        List listeners = getListeners(object);
        if ( listeners != null ) {
            for (Object o : listeners) {
                // Each listener is called through a method with the callback's name and a single
                // Object parameter. For example, prePersist(Object) receives the entity, and
                // listeners run in their configured order.
                MethodUtil.invokeMethod(o, action, new Class[] { Object.class }, new Object[] {object} );
            }
        }
    }

    @PrePersist
    void prePersist(Object object) {
        invokeListener(object, "prePersist");
    }

    @PreUpdate
    void preUpdate(Object object) {
        invokeListener(object, "preUpdate");

    }

    @PreRemove
    void preRemove(Object object) {
        invokeListener(object, "preRemove");
    }

    @PostLoad
    void postLoad(Object object) {
        invokeListener(object, "postLoad");
    }

    @PostRemove
    void postRemove(Object object) {
        invokeListener(object, "postRemove");
    }

    @PostUpdate
    void postUpdate(Object object) {
        invokeListener(object, "postUpdate");
    }

    @PostPersist
    void postPersist(Object object) {
        invokeListener(object, "postPersist");
    }

}
