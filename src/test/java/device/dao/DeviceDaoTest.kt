package device.dao

import android.app.Application
import androidx.room.Room
import com.zallador.data.device.db.ProIdDatabase
import device.entity.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The devices table through the database Room builds from ProIdDatabase_Impl: order, replace on the same uuidP,
 * delete by uuidP, and the rows still there when the database is opened again (schema and identity checked).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceDaoTest {
    private fun open() = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ProIdDatabase::class.java, "proid.db")
        .allowMainThreadQueries().build()

    @Test
    fun devicesAreListedByNameReplacedByUuidAndDeletedByUuid() {
        val dao = open().getProIdDao()
        dao.insert(Device("p1", "w1", "Alpha", 1))
        dao.insert(Device("p2", "w2", "Beta", 2))
        assertEquals(listOf("Beta", "Alpha"), dao.all.map { it.pcName })

        dao.insert(Device("p1", "w1", "Gamma", 3))
        assertEquals(listOf(Device("p1", "w1", "Gamma", 3), Device("p2", "w2", "Beta", 2)), dao.all)

        assertEquals(1, dao.deleteByPrimaryUuid("p2"))
        assertEquals(0, dao.deleteByPrimaryUuid("p2"))
        assertEquals(listOf("p1"), open().getProIdDao().all.map { it.uuidP })
    }
}
