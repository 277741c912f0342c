/*
 * Server-side RMI skeleton for CommandReceiver that decodes an incoming call into one of the two
 * commandReceived overloads. dispatch first resolves the operation, either from a method hash or
 * from an operation number that must come with the matching interface hash. It then reads the
 * single argument, releases the input stream, calls the listener, and opens an empty result stream
 * because both operations return nothing.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

public final class CommandReceiver_Skel implements java.rmi.server.Skeleton {
        private static final java.rmi.server.Operation[] operations = {
                new java.rmi.server.Operation("void commandReceived(edu.ucla.loni.ccb.shapeviewer.server.ICommandEvent)"),
                new java.rmi.server.Operation("void commandReceived(java.lang.String)")
        };

        /**
         * Must equal the interfaceHash sent by a caller using operation numbers; a mismatch raises
         * SkeletonMismatchException.
         */
        private static final long interfaceHash = 514533044663161552L;

        /**
         * opnum is either an index into operations or negative, in which case hash names the
         * method; obj must be a CommandReceiver or the cast below throws ClassCastException.
         */
        public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
            throws java.lang.Exception
        {
            // a negative operation number means the operation is identified by its method hash
            if (opnum < 0) {
                // A known method hash is translated to its operation index: this one becomes 0
                // (the event overload), the next becomes 1 (the string overload).
                if (hash == -2447339398025767276L) {
                    opnum = 0;
                } else if (hash == 3908267741647881834L) {
                    opnum = 1;
                } else {
                    throw new java.rmi.UnmarshalException("invalid method hash");
                }
            } else {
                // Operation numbers carry the interface hash in place of a method hash, so it is
                // checked here against the skeleton's own.
                if (hash != interfaceHash) {
                    throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
                }
            }
            CommandReceiver server = (CommandReceiver) obj;
            switch (opnum) {
                case 0: {
                    edu.ucla.loni.ccb.shapeviewer.server.ICommandEvent $param_ICommandEvent_1;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        // Unmarshalling errors are wrapped in UnmarshalException so the caller
                        // gets a RemoteException.
                        $param_ICommandEvent_1 = (edu.ucla.loni.ccb.shapeviewer.server.ICommandEvent)in.readObject();
                    } catch (java.io.IOException ioe) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioe);
                    } catch (java.lang.ClassNotFoundException cnf) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", cnf);
                    } finally {
                        // The input stream is released in finally, even when reading fails, before
                        // the listener is called.
                        call.releaseInputStream();
                    }
                    // Runs the command on this server; any exception it throws propagates out of
                    // dispatch.
                    server.commandReceived($param_ICommandEvent_1);
                    try {
                        // The true flag reports a normal return; nothing is written because
                        // commandReceived is void.
                        call.getResultStream(true);
                    } catch (java.io.IOException ioe) {
                        throw new java.rmi.MarshalException("error marshalling return", ioe);
                    }
                    break;
                }
                case 1: {
                    java.lang.String $param_String_1;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        $param_String_1 = (java.lang.String)in.readObject();
                    } catch (java.io.IOException ioe) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ioe);
                    } catch (java.lang.ClassNotFoundException cnf) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", cnf);
                    } finally {
                        call.releaseInputStream();
                    }
                    server.commandReceived($param_String_1);
                    try {
                        call.getResultStream(true);
                    } catch (java.io.IOException ioe) {
                        throw new java.rmi.MarshalException("error marshalling return", ioe);
                    }
                    break;
                }
                default:
                    // An operation number outside 0 and 1 is rejected.
                    throw new java.rmi.UnmarshalException("invalid method number");
            }
        }

        public java.rmi.server.Operation[] getOperations() {
            // A copy is returned so callers cannot change the shared operations array.
            return operations.clone();
        }

}
