/*
 * Supplies the default FirebaseDatabase instance through an injectable object.
 */
package app.di

import com.google.firebase.database.FirebaseDatabase

class DatabaseProvider {
	
	fun getDatabase(): FirebaseDatabase {
		return FirebaseDatabase.getInstance()
	}
}
