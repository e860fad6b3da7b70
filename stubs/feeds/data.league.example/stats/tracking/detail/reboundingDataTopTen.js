{"resource": "reboundingDataTopTen.js", "resultSets": [{"name": "rebounding", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "REB", "REB_COL_PCT", "REB_CHANCE", "REB_TOT", "REB_CONTESTED", "REB_UNCONTESTED", "REB_UNCONTESTED_PCT"], "rowSet": [
  ["1630013", "Bastian Kohl", "Bastian", "Kohl", "NOR", 23, 30.7, 12.9, 0.599, 21.5, 297, 4.4, 8.5, 0.66],
  ["1630003", "Elliot Brandt", "Elliot", "Brandt", "HAR", 24, 30.7, 12.2, 0.632, 19.3, 293, 4.1, 8.1, 0.66],
  ["1630018", "Gideon Fry", "Gideon", "Fry", "SUN", 24, 30.7, 12.0, 0.68, 17.6, 288, 4.1, 7.9, 0.66],
  ["1630008", "Owen Redmond", "Owen", "Redmond", "RIV", 25, 30.7, 10.8, 0.598, 18.1, 270, 3.7, 7.1, 0.66],
  ["1630023", "Quentin Shaw", "Quentin", "Shaw", "MES", 25, 30.7, 10.6, 0.646, 16.4, 265, 3.6, 7.0, 0.66]]}]}
