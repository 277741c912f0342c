/*
 * Client-side RMI stub for IServer that forwards login, logout and update calls to a remote object
 * through its RemoteRef. The static initializer picks one of two calling styles when the class
 * loads. If RemoteRef offers invoke with a Method and a method hash, each call passes the cached
 * Method and its hash. Otherwise each call opens a RemoteCall by operation index and interface
 * hash, writes its argument, invokes, and releases the call with done. All five methods map
 * exceptions the same way, so callers see only RemoteException or unchecked exceptions.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class CommandCenter_Stub extends RemoteStub 
				      implements IServer, Remote {
    /**
     * Operation signatures for the older calling style; each method passes its own index into this
     * array (login by listener is 0, update is 4), so the order must match the indices used below.
     */
    private static final Operation[] operations = {
	new Operation("void login(edu.ucla.loni.ccb.shapeviewer.server.ICommandListener)"),
	new Operation("void login(java.lang.String)"),
	new Operation("void logout(edu.ucla.loni.ccb.shapeviewer.server.ICommandListener)"),
	new Operation("void logout(java.lang.String)"),
	new Operation("java.lang.Object update(int)")
    };
    
    /**
     * Sent with every older-style call so the server can reject a stub built against a different
     * version of the interface.
     */
    private static final long interfaceHash = -5891652075081971161L;
    
    private static final long serialVersionUID = 2;
    
    /**
     * Set once by the static initializer and read by every method to choose between the hash-based
     * invoke and the operation-index RemoteCall path.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective IServer methods handed to RemoteRef.invoke on the newer path; they are filled
     * only when that path is available.
     */
    private static java.lang.reflect.Method $method_login_0;
    private static java.lang.reflect.Method $method_login_1;
    private static java.lang.reflect.Method $method_logout_2;
    private static java.lang.reflect.Method $method_logout_3;
    private static java.lang.reflect.Method $method_update_4;
    
    /**
     * Class objects cached after their first lookup; each ternary below checks the field before
     * calling classForName, so each class is looked up at most once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class iServerClass;
    static Class commandListenerClass;
    static Class stringClass;
    
    static {
	// The first getMethod call probes RemoteRef; if that invoke overload is missing,
	// NoSuchMethodException jumps to the catch and the older path is used.
	try {
	    // the newer RemoteRef.invoke(Remote, Method, Object[], long) is used when available
	    (remoteRefClass != null ? remoteRefClass
		: (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new java.lang.Class<?>[] {
		remoteClass != null ? remoteClass
		    : (remoteClass = classForName("java.rmi.Remote")),
		methodClass != null ? methodClass
		    : (methodClass = classForName("java.lang.reflect.Method")),
		objectArrayClass != null ? objectArrayClass
		    : (objectArrayClass = classForName("[Ljava.lang.Object;")),
		long.class
	    });
	    // Set only after the probe succeeds and before the IServer methods are looked up.
	    useNewInvoke = true;
	    $method_login_0 = (iServerClass != null ? iServerClass
		: (iServerClass = classForName("edu.ucla.loni.ccb.shapeviewer.server.IServer"))).getMethod(
			"login", new java.lang.Class<?>[] {
			commandListenerClass != null ? commandListenerClass
			    : (commandListenerClass = classForName("edu.ucla.loni.ccb.shapeviewer.server.ICommandListener")) });
	    $method_login_1 = 
		(iServerClass != null ? iServerClass
		    : (iServerClass = classForName("edu.ucla.loni.ccb.shapeviewer.server.IServer"))).getMethod(
			"login", new java.lang.Class<?>[] {
			stringClass != null ? stringClass
			    : (stringClass = classForName("java.lang.String")) });
 	    $method_logout_2 = 
		(iServerClass != null ? iServerClass
		    : (iServerClass = classForName("edu.ucla.loni.ccb.shapeviewer.server.IServer"))).getMethod(
			"logout", new java.lang.Class<?>[] {
			commandListenerClass != null ? commandListenerClass
			    : (commandListenerClass = classForName("edu.ucla.loni.ccb.shapeviewer.server.ICommandListener")) });
 	    $method_logout_3 = 
		(iServerClass != null ? iServerClass
		    : (iServerClass = classForName("edu.ucla.loni.ccb.shapeviewer.server.IServer"))).getMethod(
			"logout", new java.lang.Class<?>[] {
			stringClass != null ? stringClass
			    : (stringClass = classForName("java.lang.String")) });
 	    $method_update_4 = 
		(iServerClass != null ? iServerClass
		    : (iServerClass = classForName("edu.ucla.loni.ccb.shapeviewer.server.IServer"))).getMethod(
			"update", new java.lang.Class<?>[] {
			int.class });
	} catch (java.lang.NoSuchMethodException e) {
	    // Older path: every call goes through newCall with an operation index instead.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Empty constructor.
     */
    public CommandCenter_Stub() {
    }
    
    /** Creates a stub from the specified remote reference. */
    public CommandCenter_Stub(RemoteRef ref) {
	// The remote reference is stored by RemoteStub and read as ref by every method below.
	super(ref);
    }
    
    /* Class object lookup methods */
    static Class classForName(String s) {
	// Static initializers cannot throw checked exceptions, so a missing class is rethrown as
	// NoClassDefFoundError and stops class initialization.
	try {
	    return (Class.forName(s));
	} catch (ClassNotFoundException e) {
	    throw (new NoClassDefFoundError(
					    e.getMessage()));
	}
    }
    
    public void login(ICommandListener arg1) 
		throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The long argument is this method's hash, which identifies the method on the server
		// without the operations table.
		this.ref.invoke(this, $method_login_0, new Object[] { arg1 },-371610331855166290L);
	    } else {
		// Index 0 selects the first entry of operations, the login by listener signature.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The listener is written as an object; RMI serialization decides how a Remote
		    // argument crosses the wire.
		    out.writeObject(arg1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// Sends the call and waits for the reply; done must follow so the connection is released.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // Unchecked and remote exceptions pass through unchanged; only other checked exceptions
	    // are wrapped below.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // RemoteRef methods may throw any Exception, but IServer declares only RemoteException, so
	    // anything else is wrapped in UnexpectedException.
	    throw new java.rmi.UnexpectedException(
						   "undeclared checked exception", e);
	}
    }
    
    public void login(java.lang.String arg1) 
		throws RemoteException {
	try {
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_login_1, new Object[] { arg1 }, 3430449824056765457L);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
						   "undeclared checked exception", e);
	}
    }
    
    public void logout(ICommandListener arg1) 
		throws RemoteException {
	try {
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_logout_2, new Object[] { arg1 }, 5008466391121460180L);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
						   "undeclared checked exception", e);
	}
    }
    
    public void logout(java.lang.String arg1) 
		throws RemoteException {
	try {
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_logout_3, new Object[] { arg1 }, 1391806347845084822L);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
						   "undeclared checked exception", e);
	}
    }
    
    public java.lang.Object update(int arg1) 
		throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The int is boxed because the argument array holds objects; the remote return value is
		// handed straight back.
		return this.ref.invoke(this, $method_update_4, new Object[] { new Integer(arg1) }, -6449760798696182932L);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The primitive is written with writeInt, not writeObject, to match how it is read on
		    // the other side.
		    out.writeInt(arg1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// Unlike the void methods, done is called only after the return value has been read, from
		// the finally block below.
		ref.invoke(call);
		java.lang.Object $result;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $result = in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Runs on success and on unmarshalling failure alike, so the call is always released
		    // before the method returns or throws.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
						   "undeclared checked exception", e);
	}
    }
}
