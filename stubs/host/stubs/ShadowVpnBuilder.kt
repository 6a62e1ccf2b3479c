// Stand-in for the tun device: a Robolectric shadow of VpnService.Builder (registered in robolectric.properties)
// that keeps what the service asked for and establishes a file descriptor in place of a tun interface.
package stubs

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.RealObject
import java.io.File
import java.net.InetAddress

@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    lateinit var builder: VpnService.Builder
    val addresses = mutableListOf<String>()
    val routes = mutableListOf<String>()
    val dnsServers = mutableListOf<String>()
    val allowedApps = mutableListOf<String>()
    val disallowedApps = mutableListOf<String>()

    @Implementation
    fun addAddress(address: InetAddress, prefixLength: Int) = builder.also { addresses += "${address.hostAddress}/$prefixLength" }

    @Implementation
    fun addRoute(address: InetAddress, prefixLength: Int) = builder.also { routes += "${address.hostAddress}/$prefixLength" }

    @Implementation
    fun addDnsServer(address: InetAddress) = builder.also { dnsServers += address.hostAddress!! }

    @Implementation
    fun addAllowedApplication(packageName: String) = builder.also {
        // as Android does: a package that isn't installed throws NameNotFoundException
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        allowedApps += packageName
    }

    /**
     * Unlike Android, this stub doesn't throw for an uninstalled package, and doesn't reject
     * mixing this with allowed applications.
     */
    @Implementation
    fun addDisallowedApplication(packageName: String) = builder.also { disallowedApps += packageName }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        last = this
        val tun = File.createTempFile("tun", null).apply { deleteOnExit() }
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    companion object {
        // the Builder that established the last interface
        var last: ShadowVpnBuilder? = null
    }
}
