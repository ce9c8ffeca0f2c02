/*
 * Binder interface for creating adapters by class name and for asking whether an adapter is
 * available, with a stub for the serving side and a proxy for the calling side. The proxy writes
 * the interface descriptor as a token, then the class name, and sends transaction code 1 for
 * createAdapter or 2 for isAdapterAvailable. The stub's onTransact checks that token, reads the
 * name and calls the matching local method. The codes, the token and the order of fields must
 * match on both sides. asInterface picks between a local implementation and a new proxy around the
 * binder.
 */
package app.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdapterCreator extends IInterface {
	/**
	 * Across a binder, a null adapter travels as a null binder.
	 */
	Adapter createAdapter(String className) throws RemoteException;

	boolean isAdapterAvailable(String className) throws RemoteException;

	abstract class AdapterCreatorStub extends Binder implements IAdapterCreator {
		private static final byte[] encodedTable = new byte[]{};
		private static int decodeIndex = 0;
		private static int decodeStep = 1;

		public AdapterCreatorStub() {
			// attachInterface makes queryLocalInterface with this descriptor return this object,
			// so callers in the same process skip the proxy.
			this.attachInterface(this, "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
		}

		/**
		 * Builds a string of length + 16 bytes. The first byte is 113 - seed, and each later byte
		 * is the previous value plus the table byte read from offset + 4 onward, minus 2. The
		 * String(byte[], int) constructor uses 0 as the high byte of every char.
		 */
		private static String decodeString(byte offset, byte seed, int length) {
			int index = offset + 4;
			int value = 113 - seed;
			int size = length + 16;
			byte[] table = encodedTable;
			int position = 0;
			byte[] decoded = new byte[size];
			int last = size - 1;
			while (true) {
				decoded[position] = (byte) value;
				if (position == last) {
					return new String(decoded, 0);
				}
				position++;
				byte delta = table[index];
				int counter = decodeIndex + 21;
				decodeStep = counter % 128;
				value = delta + value - 2;
				index++;
				counter = decodeStep + 55;
				decodeIndex = counter % 128;
			}
		}

		public static IAdapterCreator asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			// Asks the binder for a local implementation; class and method names are decoded at run time.
			Object localInterface;
			try {
				Object[] args = new Object[]{"com.google.android.gms.ads.internal.mediation.client.IAdapterCreator"};
				Class<?> binderClass = Class.forName(decodeString((byte) 18, encodedTable[24], (byte) (encodedTable[37] - 1)).intern());
				byte nameKey = encodedTable[11];
				localInterface = binderClass.getMethod(decodeString(nameKey, nameKey, encodedTable[37]).intern(),
						Class.forName(decodeString(encodedTable[49], encodedTable[35], encodedTable[11]).intern()))
						.invoke(binder, args);
			} catch (Throwable e) {
				// Rethrows the cause of the reflective failure without declaring it; for an
				// InvocationTargetException this is whatever the invoked method threw.
				throw sneakyThrow(e.getCause());
			}

			// An object is returned directly only if it already implements IAdapterCreator; null
			// or any other object falls through to a new proxy.
			if (localInterface != null) {
				int counter = decodeIndex + 83;
				decodeStep = counter % 128;
				if (localInterface instanceof IAdapterCreator) {
					if (counter % 2 != 0) {
						int next = decodeStep + 31;
						decodeIndex = next % 128;
					}
					return (IAdapterCreator) localInterface;
				}
			}
			return new AdapterCreatorProxy(binder);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each known code writes the no-exception header before its result, because the proxy
			// calls readException before reading anything else. Unknown codes go to Binder's
			// default handling.
			switch (code) {
				case 1:
					data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
					Adapter adapter = this.createAdapter(data.readString());
					reply.writeNoException();
					// A null adapter is sent as a null binder, which the proxy passes on to
					// Adapter.AdapterStub.asInterface.
					reply.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
					return true;
				case 2:
					data.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
					boolean available = this.isAdapterAvailable(data.readString());
					reply.writeNoException();
					// The boolean travels as an int, 1 or 0; the proxy reads any nonzero value as
					// true.
					reply.writeInt(available ? 1 : 0);
					return true;
				// Descriptor queries are answered with the same descriptor string, without a token
				// check.
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * Client side: each call fills one parcel, transacts on the remote binder and unpacks a
		 * second parcel.
		 */
		static final class AdapterCreatorProxy implements IAdapterCreator {
			private static final byte[] encodedTable = new byte[]{};
			private static int decodeIndex = 0;
			private static int decodeStep = 1;
			/**
			 * Binder that every call is sent through; asBinder also returns it.
			 */
			private IBinder remote;

			AdapterCreatorProxy(IBinder remote) {
				this.remote = remote;
			}

			/**
			 * Builds a string of length * 11 + 6 bytes. The first byte is 111 - seed * 14, and
			 * each later byte is the previous value minus the table byte read from 9 - offset * 5
			 * onward, minus 2.
			 */
			private static String decodeShortString(short seed, short offset, short length) {
				int index = 9 - offset * 5;
				int value = 111 - seed * 14;
				int size = length * 11 + 6;
				byte[] table = encodedTable;
				int position = -1;
				byte[] decoded = new byte[size];
				int last = size - 1;
				while (true) {
					position++;
					decoded[position] = (byte) value;
					if (position == last) {
						return new String(decoded, 0);
					}
					byte delta = table[index];
					int counter = decodeStep + 65;
					decodeIndex = counter % 128;
					value = value - delta - 2;
					index++;
				}
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final Adapter createAdapter(String className) throws RemoteException {
				int counter = decodeIndex + 49;
				decodeStep = counter % 128;

				// The parcels are obtained through reflection.
				Parcel data;
				try {
					byte key = encodedTable[12];
					Class<?> parcelClass = Class.forName(decodeShortString(key, (byte) (key - 1), encodedTable[12]).intern());
					byte nameSeed = (byte) (encodedTable[12] - 1);
					byte nameOffset = encodedTable[12];
					data = (Parcel) parcelClass.getMethod(decodeShortString(nameSeed, nameOffset, (byte) (nameOffset - 1)).intern(), (Class[]) null).invoke(null, (Object[]) null);
				} catch (Throwable e) {
					throw sneakyThrow(e.getCause());
				}

				// A second parcel, obtained through the same factory call, receives the reply.
				Parcel reply;
				try {
					byte key = encodedTable[12];
					Class<?> parcelClass = Class.forName(decodeShortString(key, (byte) (key - 1), encodedTable[12]).intern());
					byte nameSeed = (byte) (encodedTable[12] - 1);
					byte nameOffset = encodedTable[12];
					reply = (Parcel) parcelClass.getMethod(decodeShortString(nameSeed, nameOffset, (byte) (nameOffset - 1)).intern(), (Class[]) null).invoke(null, (Object[]) null);
				} catch (Throwable e) {
					throw sneakyThrow(e.getCause());
				}

				// The finally block recycles both parcels whether the transact succeeds or throws.
				try {
					data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
					data.writeString(className);
					this.remote.transact(1, data, reply, 0);
					// Rethrows an exception the remote side wrote in place of the no-exception
					// header.
					reply.readException();
					return Adapter.AdapterStub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isAdapterAvailable(String className) throws RemoteException {
				Parcel data;
				try {
					byte key = encodedTable[12];
					Class<?> parcelClass = Class.forName(decodeShortString(key, (byte) (key - 1), encodedTable[12]).intern());
					byte nameSeed = (byte) (encodedTable[12] - 1);
					byte nameOffset = encodedTable[12];
					data = (Parcel) parcelClass.getMethod(decodeShortString(nameSeed, nameOffset, (byte) (nameOffset - 1)).intern(), (Class[]) null).invoke(null, (Object[]) null);
				} catch (Throwable e) {
					throw sneakyThrow(e.getCause());
				}

				Parcel reply;
				try {
					byte key = encodedTable[12];
					Class<?> parcelClass = Class.forName(decodeShortString(key, (byte) (key - 1), encodedTable[12]).intern());
					byte nameSeed = (byte) (encodedTable[12] - 1);
					byte nameOffset = encodedTable[12];
					reply = (Parcel) parcelClass.getMethod(decodeShortString(nameSeed, nameOffset, (byte) (nameOffset - 1)).intern(), (Class[]) null).invoke(null, (Object[]) null);
				} catch (Throwable e) {
					throw sneakyThrow(e.getCause());
				}

				boolean available;
				try {
					data.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
					data.writeString(className);
					this.remote.transact(2, data, reply, 0);
					reply.readException();
					available = reply.readInt() != 0;
				} catch (Throwable e) {
					reply.recycle();
					data.recycle();
					throw e;
				}

				// Whichever way the counter test falls, a false result still recycles both parcels
				// and returns false.
				if (!available) {
					int counter = decodeStep + 103;
					decodeIndex = counter % 128;
					if (counter % 2 != 0) {
						reply.recycle();
						data.recycle();
						return false;
					}
				}

				reply.recycle();
				data.recycle();
				int counter = decodeIndex + 29;
				decodeStep = counter % 128;
				return available;
			}

			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}
	}
}
