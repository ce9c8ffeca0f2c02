/*
 * Defines a Binder interface for asking another side to create an ad manager, with two call
 * variants that differ only by a trailing int. The nested stub receives transactions 1 and 2 and
 * checks the interface token. It reads the arguments in a fixed order, hands them to an abstract
 * createAdManager and replies with the returned binder. The proxy does the reverse: it writes the
 * same fields in the same order, sends the transaction and waits for it, then reads back the
 * binder. asInterface chooses between an object obtained from the binder and a new proxy, and the
 * descriptor and reflection names are rebuilt at run time from byte tables by decodeString.
 */
package app.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.AdSizeParcel;

/**
 * Both overloads return whatever binder the implementing side produces, which may be null after a
 * remote call since readStrongBinder can yield null.
 */
public abstract interface AdManagerCreator
  extends IInterface
{
  /**
   * Carried as transaction code 1, with value as the last field in the parcel.
   */
  public abstract IBinder createAdManager(AdWrapper wrapper, AdSizeParcel adSize, String name, IAdapterCreator adapterCreator, int value);

  /**
   * Carried as transaction code 2; the layout matches the first overload except that secondValue
   * is appended after value.
   */
  public abstract IBinder createAdManager(AdWrapper wrapper, AdSizeParcel adSize, String name, IAdapterCreator adapterCreator, int value, int secondValue);

  /**
   * Server side: a subclass supplies both createAdManager overloads, and onTransact turns incoming
   * parcels into calls on them.
   */
  public static abstract class AdManagerCreatorStub extends Binder
    implements AdManagerCreator
  {
    /**
     * Source for every string the stub rebuilds; asInterface and onTransact also take single bytes
     * from it as decode arguments.
     */
    private static final byte[] encodedStrings = { 65, -121, -109, -25, 6, -14, 15, 9, -43, 37, -10, 0, 13, -33, 39, 8, -13, 15, -10, -3, 4, 4, 15, -8, 16, -1, -4, -3, -52, 67, 6, -67, 29, -5, 41, 7, -8, 3, 15, -7, 23, -19, -49, 64, -9, 15, -5, -55, 39, 35, 0, -7, 7, -5, 14, 0, -61, 59, 10, 2, -6, 7, -5, -53, 53, 15, -8, 16, -1, -4, -3, -52, 59, 8, 8, -67, 53, 5, 17, -67, 61, 7, 8, -13, 15, -2, -11, 13, -60, 55, 11, -1, -2, 11, 8, -68, 29, -6, 37, -21, 22, 15, -11, 8, 0, 15, -45, 49, -11, -2, 21, -3, 5 };
    /**
     * Read only in asInterface, where seed & 0x70 forms one decode offset.
     */
    private static int seed = 175;
    // Counters that are only updated along the call paths.
    private static int stateIndex = 0;
    /**
     * Every write to either counter is a non-negative sum taken modulo 128, so both stay in
     * 0..127, and neither feeds into a decoded string or a parcel.
     */
    private static int altIndex = 1;

    // Rebuilds a string from the delta-encoded table.
    private static String decodeString(short offset, int length, byte initial)
    {
      // Output is length + 16 bytes, so size must be positive and the table must hold size - 1
      // entries from the start index onward, or indexing throws.
      int size = length + 16;
      // index is bumped before each read, so the first delta used is table[54 - offset].
      int index = 53 - offset;
      int pos = 0;
      // Example: initial 0 gives a first byte of 97; if the next delta were 5, the second byte
      // would be 97 + 5 - 2 = 100.
      int value = initial + 97;
      byte[] table = encodedStrings;
      byte[] result = new byte[size];
      int last = size - 1;
      while (true)
      {
        result[pos] = (byte)value;
        if (pos++ == last)
          return new String(result, 0);
        index++;
        byte delta = table[index];
        int count = altIndex + 69;
        stateIndex = count % 128;
        // Each byte is the previous one plus the stored delta minus 2, truncated to 8 bits when
        // written.
        value = delta + value - 2;
        count = altIndex + 99;
        stateIndex = count % 128;
      }
    }

    /**
     * Returns null for a null binder. Otherwise it returns the AdManagerCreator the binder yields,
     * or a proxy that marshals calls over the binder.
     */
    public static AdManagerCreator asInterface(IBinder binder)
    {
      try
      {
        if (binder == null)
          return null;
        byte key = encodedStrings[11];
        // This is the same descriptor that onTransact enforces and reports.
        String descriptor = decodeString(key, (byte)(key | 0x2C), encodedStrings[59]).intern();
        int count = altIndex + 97;
        stateIndex = count % 128;
        Object local;
        try
        {
          // Calls, by reflection, a method whose class and name are rebuilt from the table. It is
          // invoked on the binder with the descriptor as its argument.
          local = Class.forName(decodeString((byte)(seed & 0x70), encodedStrings[59], encodedStrings[11]).intern())
            .getMethod(decodeString((byte)(encodedStrings[107] + 1), encodedStrings[37], encodedStrings[24]).intern(),
              Class.forName(decodeString(encodedStrings[6], encodedStrings[11], encodedStrings[7]).intern()))
            .invoke(binder, new Object[] { descriptor });
        }
        catch (Throwable e)
        {
          // Reflection wraps failures from the invoked method, so the cause is rethrown to surface
          // the original exception.
          throw e.getCause();
        }
        // Any other result, null included, falls through to a new proxy.
        if (local instanceof AdManagerCreator)
          return (AdManagerCreator)local;
        return new AdManagerCreatorProxy(binder);
      }
      catch (Throwable t)
      {
        throw sneakyThrow(t);
      }
    }

    /**
     * Returns true for the two known codes and the interface query; any other code goes to
     * Binder's default handling.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    {
      try
      {
        switch (code)
        {
        case 1:
        {
          byte key = encodedStrings[11];
          // Throws if the parcel does not start with this descriptor, so the proxy's token must
          // decode to identical text.
          data.enforceInterface(decodeString(key, (byte)(key | 0x2C), encodedStrings[59]).intern());
          AdWrapper wrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
          AdSizeParcel adSize;
          // A zero int marks a null ad size; any other value means the parcel body follows,
          // matching the 1 or 0 the proxy writes.
          if (data.readInt() != 0)
          {
            int count = stateIndex + 15;
            altIndex = count % 128;
            adSize = AdSizeParcel.CREATOR.fromParcel(data);
            count = stateIndex + 23;
            altIndex = count % 128;
          }
          else
          {
            adSize = null;
            int count = altIndex + 19;
            stateIndex = count % 128;
          }
          // Java evaluates arguments left to right, so the string, the adapter binder and the int
          // are read in exactly the order the proxy wrote them.
          IBinder result = createAdManager(wrapper, adSize, data.readString(), IAdapterCreator.AdapterCreatorStub.asInterface(data.readStrongBinder()), data.readInt());
          // The no-exception marker must precede the result so the proxy's readException passes
          // and it can then read the binder.
          reply.writeNoException();
          reply.writeStrongBinder(result);
          return true;
        }
        case 2:
        {
          byte key = encodedStrings[11];
          data.enforceInterface(decodeString(key, (byte)(key | 0x2C), encodedStrings[59]).intern());
          AdWrapper wrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
          AdSizeParcel adSize;
          if (data.readInt() != 0)
          {
            int count = altIndex + 63;
            stateIndex = count % 128;
            adSize = AdSizeParcel.CREATOR.fromParcel(data);
            count = stateIndex + 81;
            altIndex = count % 128;
          }
          else
          {
            adSize = null;
          }
          // Same layout as code 1, with one more int read last for secondValue.
          IBinder result = createAdManager(wrapper, adSize, data.readString(), IAdapterCreator.AdapterCreatorStub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeStrongBinder(result);
          return true;
        }
        case IBinder.INTERFACE_TRANSACTION:
        {
          byte key = encodedStrings[11];
          reply.writeString(decodeString(key, (byte)(key | 0x2C), encodedStrings[59]).intern());
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
        }
      }
      catch (Throwable t)
      {
        throw sneakyThrow(t);
      }
    }

    /**
     * Throws the given Throwable as is. The cast to T is erased at run time, so checked exceptions
     * pass undeclared, and the return type only lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
      throw (T)thrown;
    }

    /**
     * Client side: each call writes the arguments in the layout onTransact reads, transacts on the
     * held binder and returns the binder from the reply.
     */
    static final class AdManagerCreatorProxy
      implements AdManagerCreator
    {
      private static final byte[] encodedStrings = { 67, -124, -47, -111, 15, -8, 16, -1, -4, -3, -52, 67, 6, -67, 36, 19, 19, -13, 4, 9, 14, 0, -61, 59, 10, 2, -6, 7, -5, -53, 53, 15, -8, 16, -1, -4, -3, -52, 59, 8, 8, -67, 53, 5, 17, -67, 61, 7, 8, -13, 15, -2, -11, 13, -60, 55, 11, -1, -2, 11, 8, -68, 29, -6, 37, -21, 22, 15, -11, 8, 0, 15, -45, 49, -11, -2, 21, -3, 5, -11, 20, -17, 10, 7 };
      /**
       * Used only as seed - 3, the length argument when decoding the interface token.
       */
      private static int seed = 57;
      // Counters that are only updated along the call paths.
      private static int stateIndex = 0;
      private static int altIndex = 1;
      /**
       * Every transaction goes through this binder, and asBinder returns it.
       */
      private IBinder remote;

      AdManagerCreatorProxy(IBinder binder)
      {
        this.remote = binder;
      }

      // Rebuilds a string from the delta-encoded table.
      private static String decodeString(int length, byte offset, int initial)
      {
        // Example: initial 3 gives a first byte of 111 - 6 = 105.
        int value = 111 - initial * 2;
        int pos = 0;
        byte[] table = encodedStrings;
        // index is bumped before each write, so the first delta read is table[79 - offset], and
        // the final increment happens without a read.
        int index = 78 - offset;
        // Produces length + 6 bytes, under the same range rule as the stub's decoder.
        int size = length + 6;
        byte[] result = new byte[size];
        int last = size - 1;
        while (true)
        {
          index++;
          result[pos] = (byte)value;
          if (pos++ == last)
            return new String(result, 0);
          byte delta = table[index];
          altIndex = (stateIndex + 33) % 128;
          value = delta + value - 2;
          int count = stateIndex + 57;
          altIndex = count % 128;
        }
      }

      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public final IBinder createAdManager(AdWrapper wrapper, AdSizeParcel adSize, String name, IAdapterCreator adapterCreator, int value)
      {
        try
        {
          Parcel data;
          try
          {
            // Resolves a class and a no-argument method by reflection, with both names rebuilt
            // from the table. The method is invoked with a null receiver, so it must be static,
            // and its result becomes the request parcel.
            byte key = encodedStrings[56];
            Class<?> parcelClass = Class.forName(decodeString(key, (byte)(key | 0x40), encodedStrings[27]).intern());
            byte methodKey = encodedStrings[21];
            data = (Parcel)parcelClass.getMethod(decodeString(methodKey, methodKey, methodKey).intern(), (Class<?>[])null).invoke(null, (Object[])null);
          }
          catch (Throwable e)
          {
            throw e.getCause();
          }
          int count = altIndex + 41;
          stateIndex = count % 128;
          Parcel reply;
          try
          {
            byte key = encodedStrings[56];
            // A second parcel from the same factory receives the reply.
            Class<?> parcelClass = Class.forName(decodeString(key, (byte)(key | 0x40), encodedStrings[27]).intern());
            byte methodKey = encodedStrings[21];
            reply = (Parcel)parcelClass.getMethod(decodeString(methodKey, methodKey, methodKey).intern(), (Class<?>[])null).invoke(null, (Object[])null);
          }
          catch (Throwable e)
          {
            throw e.getCause();
          }
          IBinder result;
          try
          {
            // Must decode to the descriptor the stub enforces, or the remote enforceInterface
            // rejects the call.
            data.writeInterfaceToken(decodeString((byte)(seed - 3), encodedStrings[23], encodedStrings[12]).intern());
            IBinder wrapperBinder;
            if (wrapper != null)
            {
              wrapperBinder = wrapper.asBinder();
              count = altIndex + 73;
              stateIndex = count % 128;
            }
            else
            {
              wrapperBinder = null;
              count = stateIndex + 21;
              altIndex = count % 128;
            }
            data.writeStrongBinder(wrapperBinder);
            // Writes 1 followed by the parcel body, or just 0 for null, which is the flag
            // onTransact checks before reading.
            if (adSize != null)
            {
              count = altIndex + 43;
              stateIndex = count % 128;
              data.writeInt(1);
              adSize.writeToParcel(data, 0);
              // Only decides whether one more counter update runs; the parcel contents are the
              // same either way.
              if (count % 2 == 0)
              {
                count = stateIndex + 17;
                altIndex = count % 128;
              }
            }
            else
            {
              data.writeInt(0);
              count = altIndex + 113;
              stateIndex = count % 128;
            }
            data.writeString(name);
            IBinder adapterBinder;
            if (adapterCreator != null)
            {
              adapterBinder = adapterCreator.asBinder();
              count = altIndex + 85;
              stateIndex = count % 128;
            }
            else
            {
              adapterBinder = null;
            }
            data.writeStrongBinder(adapterBinder);
            data.writeInt(value);
            // Flags 0 make this a two-way call that blocks until the stub has written the reply.
            this.remote.transact(1, data, reply, 0);
            // Rethrows any exception the stub recorded in the reply; otherwise the next field is
            // the result binder.
            reply.readException();
            result = reply.readStrongBinder();
          }
          finally
          {
            // Both parcels are recycled whether the transaction returned or threw.
            reply.recycle();
            data.recycle();
          }
          count = stateIndex + 93;
          altIndex = count % 128;
          return result;
        }
        catch (Throwable t)
        {
          throw sneakyThrow(t);
        }
      }

      /**
       * Same marshalling as the five-argument call, but sent as code 2 with secondValue written
       * after value.
       */
      @Override
      public final IBinder createAdManager(AdWrapper wrapper, AdSizeParcel adSize, String name, IAdapterCreator adapterCreator, int value, int secondValue)
      {
        try
        {
          int count = altIndex + 45;
          stateIndex = count % 128;
          Parcel data;
          try
          {
            byte key = encodedStrings[56];
            Class<?> parcelClass = Class.forName(decodeString(key, (byte)(key | 0x40), encodedStrings[27]).intern());
            byte methodKey = encodedStrings[21];
            data = (Parcel)parcelClass.getMethod(decodeString(methodKey, methodKey, methodKey).intern(), (Class<?>[])null).invoke(null, (Object[])null);
          }
          catch (Throwable e)
          {
            throw e.getCause();
          }
          count = stateIndex + 9;
          altIndex = count % 128;
          Parcel reply;
          try
          {
            byte key = encodedStrings[56];
            Class<?> parcelClass = Class.forName(decodeString(key, (byte)(key | 0x40), encodedStrings[27]).intern());
            byte methodKey = encodedStrings[21];
            reply = (Parcel)parcelClass.getMethod(decodeString(methodKey, methodKey, methodKey).intern(), (Class<?>[])null).invoke(null, (Object[])null);
          }
          catch (Throwable e)
          {
            throw e.getCause();
          }
          IBinder result;
          try
          {
            data.writeInterfaceToken(decodeString((byte)(seed - 3), encodedStrings[23], encodedStrings[12]).intern());
            IBinder wrapperBinder;
            if (wrapper != null)
              wrapperBinder = wrapper.asBinder();
            else
              wrapperBinder = null;
            count = altIndex + 25;
            stateIndex = count % 128;
            data.writeStrongBinder(wrapperBinder);
            if (adSize != null)
            {
              count = altIndex + 23;
              stateIndex = count % 128;
              data.writeInt(1);
              adSize.writeToParcel(data, 0);
              if (count % 2 == 0)
              {
                count = stateIndex + 91;
                altIndex = count % 128;
              }
            }
            else
            {
              data.writeInt(0);
            }
            data.writeString(name);
            IBinder adapterBinder;
            if (adapterCreator != null)
            {
              count = altIndex + 105;
              stateIndex = count % 128;
              adapterBinder = adapterCreator.asBinder();
            }
            else
            {
              adapterBinder = null;
              count = stateIndex + 51;
              altIndex = count % 128;
            }
            data.writeStrongBinder(adapterBinder);
            data.writeInt(value);
            data.writeInt(secondValue);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            result = reply.readStrongBinder();
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
          count = altIndex + 39;
          stateIndex = count % 128;
          return result;
        }
        catch (Throwable t)
        {
          throw sneakyThrow(t);
        }
      }

      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
      {
        throw (T)thrown;
      }
    }
  }
}
