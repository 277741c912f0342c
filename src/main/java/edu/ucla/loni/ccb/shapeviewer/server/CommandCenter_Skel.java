/*
 * Server-side RMI Skeleton for CommandCenter. dispatch works out which of five operations a call
 * wants, reads that operation's argument from the call's input stream and releases the stream. It
 * then invokes the matching CommandCenter method and opens the result stream, writing the returned
 * object only for update. Failures while reading arguments become UnmarshalException and failures
 * while writing the result become MarshalException. Exceptions thrown by the CommandCenter methods
 * themselves propagate out of dispatch unchanged.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class CommandCenter_Skel implements Skeleton
{

    /**
     * The position of each entry is its operation number, so this order must match both the hash
     * mapping and the switch cases in dispatch.
     */
    private static final Operation[] operations = {
        new Operation("void login(edu.ucla.loni.ccb.shapeviewer.server.ICommandListener)"),
        new Operation("void login(java.lang.String)"),
        new Operation("void logout(edu.ucla.loni.ccb.shapeviewer.server.ICommandListener)"),
        new Operation("void logout(java.lang.String)"),
        new Operation("java.lang.Object update(int)")
    };
    
    /**
     * A caller that names the operation by number must also present this exact value; any other
     * value raises SkeletonMismatchException.
     */
    private static final long interfaceHash = -5891652075081971161L;
    
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
            throws Exception
    {
        // A negative opnum means the caller identifies the method by hash instead of by number.
        // Each known hash is mapped to its index in operations, and an unknown hash raises
        // UnmarshalException. A non-negative opnum is used as given once the interface hash
        // matches, so an out-of-range number reaches the default case.
        if (opnum < 0) {
            if (hash == -371610331855166290L) {
                opnum = 0;
            } else if (hash == 3430449824056765457L) {
                opnum = 1;
            } else if (hash == 5008466391121460180L) {
                opnum = 2;
            } else if (hash == 1391806347845084822L) {
                opnum = 3;
            } else if (hash == -6449760798696182932L) {
                opnum = 4;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }

        // A remote object that is not a CommandCenter raises ClassCastException here, before any
        // argument is read.
        CommandCenter server = (CommandCenter) remote;
        switch (opnum) {
        case 0:
        {
            edu.ucla.loni.ccb.shapeviewer.server.ICommandListener $param_ICommandListener_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_ICommandListener_1 = (edu.ucla.loni.ccb.shapeviewer.server.ICommandListener) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Released in finally so the input stream is freed even when reading fails, and
                // always before the server method runs.
                call.releaseInputStream();
            }
            server.login($param_ICommandListener_1);
            try {
                // Opening the result stream with true marks a normal return. The void operations
                // write nothing to it.
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 1:
        {
            java.lang.String $param_String_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.login($param_String_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 2:
        {
            edu.ucla.loni.ccb.shapeviewer.server.ICommandListener $param_ICommandListener_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_ICommandListener_1 = (edu.ucla.loni.ccb.shapeviewer.server.ICommandListener) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.logout($param_ICommandListener_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 3:
        {
            java.lang.String $param_String_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_String_1 = (java.lang.String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.logout($param_String_1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 4:
        {
            int $param_int_1;
            try {
                ObjectInput in = call.getInputStream();
                // The int is read as a primitive, so there is no ClassNotFoundException to handle,
                // unlike the object-reading cases.
                $param_int_1 = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            // The returned object, which may be null, is written with writeObject and must be
            // serializable for marshalling to succeed.
            java.lang.Object $result = server.update($param_int_1);
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        default:
            // Reached by a directly supplied opnum outside 0 to 4.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        try {
            // Returns a copy so callers cannot replace entries in the shared static array; the
            // Operation objects inside are shared with it.
            return operations.clone();
        } catch (Throwable $ex) { throw sneakyThrow($ex); }
    }
    
    /**
     * Rethrows any Throwable without declaring it. The RuntimeException return type lets callers
     * write 'throw sneakyThrow(e)' so the calling statement ends in a throw.
     */
    private static <T extends Throwable> RuntimeException
        sneakyThrow(Throwable $e) throws T
    {
            // The cast to T is erased at run time, so it never fails and the original throwable is
            // thrown as is, checked or not.
            throw (T)$e;
    }
}
