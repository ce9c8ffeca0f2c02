package app.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ufeb0 extends IInterface {

    void send(int fd, String text, String text2);

    abstract class if_ extends Binder implements ufeb0 {
        private static final byte[] ENCODED = {68, -69, -122, 110, 6, -14, 15, 9, -43, 37, -10, 0, 13, -33, 39, 8,
                -13, 15, -10, -3, 4, 4, 15, -8, 16, -1, -4, -3, -52, 67, 6, -67, 29, -5, 41, 7, -8, 3, 15, -7, 23,
                -19, -49, 64, -9, 15, -5, -55, 39, 35, 0, -7, 7, -5};
        private static int mixState = 0;
        private static int mixShadow = 1;

        public if_() {
            this.attachInterface(this, u1f0.getDescriptor());
        }

        public static ufeb0 asInterface(IBinder obj) {
            try {
                if (obj == null) {
                    int next = mixShadow + 63;
                    mixState = next % 128;
                    return null;
                }
                String descriptor = u1f0.getDescriptor();
                int next = mixState + 83;
                mixShadow = next % 128;
                // reflective lookup with encoded class and method names
                Object iin;
                try {
                    byte first = ENCODED[24];
                    Class<?> targetClass = Class.forName(
                            decodeString(first, (byte) (first + 1), (byte) (ENCODED[37] - 1)).intern());
                    String methodName = decodeString(ENCODED[11], ENCODED[49], ENCODED[37]).intern();
                    Class<?> paramClass = Class.forName(decodeString(ENCODED[35], ENCODED[11], ENCODED[11]).intern());
                    iin = targetClass.getMethod(methodName, paramClass).invoke(obj, descriptor);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                if (iin != null) {
                    int check = mixShadow + 109;
                    mixState = check % 128;
                    if (iin instanceof ufeb0) {
                        return (ufeb0) iin;
                    }
                }
                int proxyStep = mixState + 21;
                mixShadow = proxyStep % 128;
                // otherwise create the proxy class by name
                try {
                    Class<?> proxyClass = Class.forName("app.loader.ufeb0$if_$if__2");
                    byte first = ENCODED[24];
                    Class<?> paramClass = Class.forName(
                            decodeString(first, (byte) (first + 1), (byte) (ENCODED[37] - 1)).intern());
                    return (ufeb0) proxyClass.getDeclaredConstructor(paramClass).newInstance(obj);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface(u1f0.getDescriptor());
                    this.send(data.readInt(), data.readString(), data.readString());
                    return true;
                case 1598968902:
                    reply.writeString(u1f0.getDescriptor());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // rebuilds a string from the encoded table
        private static String decodeString(byte valueSeed, short positionSeed, short lengthSeed) {
            int position = 39 - positionSeed;
            int value = 113 - valueSeed;
            byte[] bytes = ENCODED;
            int index = 0;
            int length = lengthSeed + 16;
            byte[] out = new byte[length];
            int last = length - 1;
            while (true) {
                out[index] = (byte) value;
                if (index == last) {
                    return new String(out, 0);
                }
                byte delta = bytes[position];
                index++;
                int step = mixShadow + 9;
                mixState = step % 128;
                position++;
                value = delta + value - 2;
            }
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static class if__2 implements ufeb0 {
            private static final byte[] ENCODED = {63, -18, 85, -14, -11, 20, -17, 10, 7, 15, -8, 16, -1, -4, -3,
                    -52, 67, 6, -67, 36, 19, 19, -13, 4, 9};
            private static int mixState = 0;
            private static int mixShadow = 1;
            private final IBinder remote;

            if__2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void send(int msg, String name, String value) {
                try {
                    int next = mixState + 69;
                    mixShadow = next % 128;
                    Parcel _data;
                    try {
                        Class<?> parcelClass = Class.forName(
                                decodeString((byte) (ENCODED[12] + 1), (byte) -ENCODED[12], ENCODED[23]).intern());
                        byte seed = (byte) -ENCODED[12];
                        _data = (Parcel) parcelClass
                                .getMethod(decodeString(seed, (byte) (seed - 1), ENCODED[12]).intern(),
                                        (Class<?>[]) null)
                                .invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    try {
                        _data.writeInterfaceToken(u1f0.getDescriptor());
                        _data.writeInt(msg);
                        _data.writeString(name);
                        _data.writeString(value);
                        this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                        int done = mixShadow + 125;
                        mixState = done % 128;
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }

            // rebuilds a string from the encoded table
            private static String decodeString(short lengthSeed, byte valueSeed, int offset) {
                byte[] bytes = ENCODED;
                int position = offset + 4;
                int length = 17 - lengthSeed * 11;
                int value = 111 - valueSeed * 14;
                int index = 0;
                byte[] out = new byte[length];
                int last = length - 1;
                while (true) {
                    position++;
                    out[index] = (byte) value;
                    if (index == last) {
                        return new String(out, 0);
                    }
                    byte delta = bytes[position];
                    index++;
                    int step = mixState + 83;
                    mixShadow = step % 128;
                    value = delta + value - 2;
                }
            }

            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
