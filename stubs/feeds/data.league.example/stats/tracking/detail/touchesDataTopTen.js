{"resource": "touchesDataTopTen.js", "resultSets": [{"name": "touches", 
 "headers": ["PLAYER_ID", "PLAYER", "FIRST_NAME", "LAST_NAME", "TEAM_ABBREVIATION", "GP", "MIN", "TCH", "TCH_TOT", "FC_TCH", "TOP", "CL_TCH", "EL_TCH", "PTS", "PTS_TCH", "PTS_HCCT"], "rowSet": [
  ["1630006", "Isaiah Crowe", "Isaiah", "Crowe", "RIV", 24, 34.6, 97.0, 2328, 66.0, 8.2, 1.5, 1.2, 23.0, 0.237, 0.273],
  ["1630011", "Caleb Whitfield", "Caleb", "Whitfield", "NOR", 25, 34.6, 92.1, 2302, 62.6, 7.8, 1.7, 1.0, 25.5, 0.277, 0.318],
  ["1630016", "Jordan Ellis", "Jordan", "Ellis", "SUN", 23, 34.6, 94.8, 2180, 64.5, 8.1, 1.7, 0.8, 27.4, 0.289, 0.332],
  ["1630001", "Marcus Hale", "Marcus", "Hale", "HAR", 23, 34.6, 93.3, 2146, 63.4, 7.9, 1.7, 1.4, 25.9, 0.278, 0.319],
  ["1630026", "Cole Hammond", "Cole", "Hammond", "PIN", 25, 34.6, 85.8, 2145, 58.3, 7.3, 1.6, 1.5, 23.6, 0.275, 0.316]]}]}
